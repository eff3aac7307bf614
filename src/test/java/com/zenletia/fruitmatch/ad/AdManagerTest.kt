/*
 * Robolectric tests of AdManagerCenter using AppLovinSdk's test switches. Each full-screen ad type
 * loads, shows and closes with the right callbacks. Loads retry only when asked, a failed show
 * clears the showing flag, and a second show fails while one is on screen. Callbacks are recorded
 * as strings in one log and compared as lists.
 */
package com.zenletia.fruitmatch.ad

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.StandInMaxAd
import com.applovin.sdk.AppLovinSdk
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.ad.base.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest : AppTest() {

    /**
     * Cleared before each step so comparisons see only that step's callbacks.
     */
    private val log = mutableListOf<String>()

    /** Writes each callback into [log], as "name" or "tag:name". */
    private fun listener(tag: String = "") = object : AdListener {
        fun add(name: String) { log += tag + name }
        override fun onAdLoaded() = add("loaded")
        override fun onAdLoadFail() = add("loadFail")
        override fun onAdShowed() = add("showed")
        override fun onAdClosed() = add("closed")
        override fun onUserRewarded() = add("rewarded")
        override fun onShowAdFail() = add("showFail")
    }

    /**
     * Every ad type except the game banner, which is checked separately as a view in the decor.
     */
    private val fullScreen = AdType.values().filter { it != AdType.MAX_BANNER_GAME }

    /** An activity on screen, the app's start-up done, and [type]'s ad dropped so it loads anew. */
    private fun start(vararg types: AdType): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gives the app's own start-up, which may load ads, 100 ms of looper time before those ads
        // are dropped.
        idle(100)
        types.forEach { AdManagerCenter.destroyAd(it) }
        log.clear()
        return activity
    }

    @Test
    fun everyAdTypeLoadsShowsAndCloses() {
        val activity = start(*fullScreen.toTypedArray())
        for (type in fullScreen) {
            log.clear()
            AdManagerCenter.loadAd(type)
            // loadAd marks the type as loading at once; the ad becomes available only when the
            // looper runs.
            assertTrue(AdManagerCenter.isLoading(type) && !AdManagerCenter.isAdAvailable(type))
            idle()
            assertTrue(AdManagerCenter.showAd(type, activity, listener()))
            assertTrue(AdManagerCenter.isShow(type) && AdManagerCenter.isAnyAdShow())
            idle(StandInMaxAd.PLAY_MILLIS)
            assertFalse(AdManagerCenter.isAnyAdShow())
            // Types whose name starts with MAX_REWARDED also report rewarded between showed and
            // closed.
            val rewarded = if (type.name.startsWith("MAX_REWARDED")) listOf("rewarded") else listOf()
            assertEquals(type.name, listOf("showed") + rewarded + "closed", log)
        }
        AdManagerCenter.showBanner(activity)
        idle()
        val root = activity.window.decorView as android.view.ViewGroup
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is MaxAdView })
    }

    @Test
    fun loadRetriesOnceOnlyWhenAskedAndAFailedShowClearsTheFlag() {
        // One type of each provider kind: rewarded, interstitial, app open.
        val kinds = listOf(AdType.MAX_REWARDED_PASS, AdType.MAX_INTERSTITIAL_PASS, AdType.MAX_APP_OPEN)
        val activity = start(*kinds.toTypedArray())
        for (type in kinds) {
            log.clear()
            AppLovinSdk.failLoads = true
            AdManagerCenter.loadAd(type, listener())
            idle()
            assertEquals(type.name, listOf("loadFail"), log)
            assertFalse(AdManagerCenter.isLoading(type))

            log.clear()
            AdManagerCenter.loadAd(type, listener(), reTry = true)
            // One looper task lets the first attempt fail before loads are allowed to succeed; a
            // log holding only loaded shows that the retried failure was not reported.
            shadowOf(Looper.getMainLooper()).runOneTask()
            AppLovinSdk.failLoads = false
            idle()
            assertEquals(type.name, listOf("loaded"), log)
            assertFalse(AdManagerCenter.isLoading(type))
        }

        log.clear()
        AppLovinSdk.failShows = true
        // showAd still returns true when the show itself fails. The failure arrives as showFail
        // and clears the showing flag, and a second show of the same type then returns false.
        assertTrue(AdManagerCenter.showAd(AdType.MAX_REWARDED_PASS, activity, listener()))
        idle()
        assertEquals(listOf("showFail"), log)
        assertFalse(AdManagerCenter.isShow(AdType.MAX_REWARDED_PASS))
        assertFalse(AdManagerCenter.showAd(AdType.MAX_REWARDED_PASS, activity, listener()))
    }

    @Test
    fun aSecondShowWhileOneIsOnScreenFails() {
        val activity = start(AdType.MAX_INTERSTITIAL_FAIL)
        AdManagerCenter.loadAd(AdType.MAX_INTERSTITIAL_FAIL)
        idle()
        assertTrue(AdManagerCenter.showAd(AdType.MAX_INTERSTITIAL_FAIL, activity, listener("first:")))
        idle()
        AdManagerCenter.loadAd(AdType.MAX_INTERSTITIAL_FAIL)
        idle()
        log.clear()
        // The second show is accepted, reports showFail at once and leaves the first ad showing
        // until it plays out.
        assertTrue(AdManagerCenter.showAd(AdType.MAX_INTERSTITIAL_FAIL, activity, listener("second:")))
        assertEquals(listOf("second:showFail"), log)
        assertTrue(AdManagerCenter.isShow(AdType.MAX_INTERSTITIAL_FAIL))
        idle(StandInMaxAd.PLAY_MILLIS)
        assertFalse(AdManagerCenter.isShow(AdType.MAX_INTERSTITIAL_FAIL))
    }
}
