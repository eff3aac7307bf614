/*
 * Robolectric tests of UnityPlayerActivity: its content and decor children (Unity view, banner and
 * debug entry), the two coin animations that the GameHelper flows trigger, and the app-open ad
 * shown on returns to the foreground. Views added over the game are found among the decor view's
 * direct children.
 */
package com.zenletia.fruitmatch

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.applovin.mediation.ads.MaxAdView
import com.airbnb.lottie.LottieAnimationView
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.ui.dialog.SettingDialog
import com.zenletia.fruitmatch.ui.widgets.CoinAnim
import com.zenletia.fruitmatch.util.GameHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GameScreenTest : AppTest() {

    private fun decorViews(a: UnityPlayerActivity) = (a.window.decorView as ViewGroup).children.toList()

    @Test
    fun gameScreenShowsGameBannerAndDebugEntry() {
        val game = gameScreen().get()
        val content = game.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(content is UnityPlayer)
        assertTrue(decorViews(game).any { it is MaxAdView })
        decorViews(game).filterIsInstance<TextView>().single { it.text == "Debug" }.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SettingDialog)
    }

    @Test
    fun coinAndDcoinAnimationsPlayOverTheGame() {
        // Both flows are set to false first, so the new screen's collectors do not start with a
        // true left over from an earlier test.
        GameHelper.coinAnimFlow.tryEmit(false)
        GameHelper.dcoinAnimFlow.tryEmit(false)
        val game = gameScreen().get()
        assertFalse(decorViews(game).any { it is CoinAnim })
        for ((flow, id) in listOf(GameHelper.coinAnimFlow to R.id.canim, GameHelper.dcoinAnimFlow to R.id.danim)) {
            flow.tryEmit(true)
            idle()
            // single() also proves that only one animation is over the game at a time.
            val anim = decorViews(game).filterIsInstance<CoinAnim>().single()
            val lottie = anim.findViewById<LottieAnimationView>(id)
            assertEquals(View.VISIBLE, lottie.visibility)
            // The Lottie drawable is marked visible before the looper runs for 10 s; after that,
            // the animation view is expected to have removed itself.
            lottie.drawable.setVisible(true, false)
            idle(10_000)
            assertFalse(decorViews(game).any { it is CoinAnim })
            // Back to false so the next loop's true is a new value for the flow.
            flow.tryEmit(false)
        }
    }

    @Test
    fun appOpenAdOnReturnToForegroundAtMostOncePerMinute() {
        // Runs androidx.startup, which ProcessLifecycleOwner needs before it reports foreground
        // and background.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenletia.fruitmatch.androidx-startup")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The host keeps one ProcessLifecycleOwner for all tests: drop the observers of earlier tests' MyApps.
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
        (observers.get(process) as Iterable<Map.Entry<Any, Any>>).map { it.key }
            .filter { it is MyApp && it !== RuntimeEnvironment.getApplication() }
            .forEach { process.removeObserver(it as LifecycleObserver) }
        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        // Loads the app-open ad by hand so one is ready when the idle below ends.
        AdManagerCenter.loadAd(AdType.MAX_APP_OPEN)
        idle(64_000) // an ad shown at this first start plays out, and its minute passes
        assertTrue(AdManagerCenter.isAdAvailable(AdType.MAX_APP_OPEN))
        // Sends the process to the background and back, reads whether the app-open ad is showing
        // right then, and gives it 4 s of looper time to finish and reload.
        fun backAndForth(): Boolean {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            val shown = AdManagerCenter.isShow(AdType.MAX_APP_OPEN)
            idle(4000) // the ad plays, closes and the next one loads
            return shown
        }
        // The first return shows the ad, a second return within the minute does not, and after 60
        // s more the next return shows one again.
        assertTrue(backAndForth())
        assertFalse(backAndForth())
        idle(60_000)
        assertTrue(backAndForth())
    }
}
