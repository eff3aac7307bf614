/*
 * Robolectric tests of SplashActivity's two starts. On a first run without stored consent, a
 * countdown gives way to a start button that needs the privacy box ticked. On a run with consent
 * stored, the splash goes straight to the progress bar and shows a ready app-open ad before the
 * game opens. Both tests check that UnityPlayerActivity starts only after the 10 s of progress.
 */
package com.zenletia.fruitmatch

import android.view.View
import android.widget.TextView
import com.applovin.sdk.AppLovinSdk
import com.singular.sdk.Singular
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun knownUser() {
        CommonMMKV.userType = "NORMAL"
        CommonMMKV.firstInSplash = true
        ShadowChoreographer.setPaused(true) // unpaused, the progress animation jumps the clock 10 s
    }

    private fun startSplash(consentStored: Boolean): SplashActivity {
        CommonMMKV.checkPrivacyPolicy = consentStored
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun shown(splash: SplashActivity, id: Int) = splash.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * nextStartedActivity removes the intent it returns, so each call sees a given start only
     * once.
     */
    private fun startedActivity() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun consentThenStartRunsProgressThenOpensGame() {
        // With loads failing and any ready app-open ad dropped, no ad can hold up the game's
        // start.
        AppLovinSdk.failLoads = true
        AdManagerCenter.destroyAd(AdType.MAX_APP_OPEN)
        val splash = startSplash(consentStored = false)
        assertTrue(app is MyApp)
        assertTrue(splash.findViewById<TextView>(R.id.timeMsgBg).text.startsWith("Start in "))
        assertTrue(shown(splash, R.id.check))
        assertFalse(shown(splash, R.id.startBtn) || shown(splash, R.id.pbScan))
        // Three seconds of looper time end the countdown and bring up the start button.
        idle(3_000)
        assertTrue(shown(splash, R.id.startBtn))
        assertFalse(shown(splash, R.id.timeMsgBg))

        // Without the box ticked, the click only shows the privacy toast.
        splash.findViewById<View>(R.id.startBtn).performClick()
        assertEquals(app.getString(R.string.privacy_policy_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(shown(splash, R.id.pbScan))

        splash.findViewById<View>(R.id.check).performClick()
        // A real sleep is used because the guard's 800 ms is measured in wall-clock time, which
        // idling the looper does not advance.
        Thread.sleep(850) // the start button ignores a second click within 800 ms
        splash.findViewById<View>(R.id.startBtn).performClick()
        assertTrue(shown(splash, R.id.pbScan))
        assertFalse(shown(splash, R.id.check))
        assertTrue(CommonMMKV.getBoolean("check_privacy_policy"))

        // The game opens between 9 and 10 s of progress; then the splash finishes and clears
        // first_in_splash.
        idle(9_000)
        assertNull(startedActivity())
        idle(1_000)
        assertEquals(UnityPlayerActivity::class.java.name, startedActivity())
        idle(1_000)
        assertTrue(splash.isFinishing)
        assertFalse(CommonMMKV.getBoolean("first_in_splash", true))
    }

    @Test
    fun storedConsentSkipsStepAndShowsReadyAppOpenAd() {
        AdManagerCenter.loadAd(AdType.MAX_APP_OPEN)
        waitFor("app-open ad") { AdManagerCenter.isAdAvailable(AdType.MAX_APP_OPEN) }
        // Revenue events are counted before the start, so exactly one must be added by the ad the
        // splash shows.
        val revenues = Singular.adRevenues.size
        val splash = startSplash(consentStored = true)
        assertTrue(shown(splash, R.id.pbScan))
        assertFalse(shown(splash, R.id.check) || shown(splash, R.id.startBtn) || shown(splash, R.id.timeMsgBg))

        // At 10 s the ad is showing and the game has not started; once the ad has played out 3 s
        // later, the game opens.
        idle(10_000)
        assertTrue(AdManagerCenter.isShow(AdType.MAX_APP_OPEN))
        assertEquals(revenues + 1, Singular.adRevenues.size)
        assertNull(startedActivity())
        idle(3_000)
        assertFalse(AdManagerCenter.isShow(AdType.MAX_APP_OPEN))
        assertEquals(UnityPlayerActivity::class.java.name, startedActivity())
    }
}
