package com.zenletia.fruitmatch.ui.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.applovin.sdk.AppLovinSdk
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.wd.WdTaskActivity
import com.zenletia.fruitmatch.ui.widgets.AdsView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardDialogTest : AppTest() {

    /** The dialog that the game's [end] call opens, on screen with its ads loaded. */
    private fun <T : Activity> open(end: () -> Unit, cls: Class<T>): ActivityController<T> {
        end()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { idle() }
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun user(type: String, coins: Int) {
        CommonMMKV.userType = type
        GameHelper.mCoin = coins
        GameHelper.mFreezeCoin = 0
        GameHelper.mDcoin = 0
        CommonMMKV.adsNum = 0
        GameHelper.mPage = null
        GameHelper.coinAnimFlow.tryEmit(false)
        GameHelper.dcoinAnimFlow.tryEmit(false)
    }

    @Test
    fun payUserRewardAdGivesTheServersVisitCoinsWithAnimationAndAdsCounter() {
        user("PAY", 0)
        val account = payUser(coins = 100, login = true)
        val game = gameScreen().get()
        GameHelper.removeAds()
        GameHelper.showAds()
        val dialog = open(GameHelper::showLoseDialog, FailCoinDialog::class.java).get()
        server.settings.coinsPerVisit = 150
        try {
            dialog.tap(R.id.ad_button)
            waitFor("reward and close") { dialog.isFinishing }
        } finally {
            server.settings.coinsPerVisit = 100
        }
        assertEquals(250, account.coins)
        assertEquals(250, GameHelper.mCoin)
        assertEquals("You won 150 coins!", ShadowToast.getTextOfLatestToast())
        assertTrue("OnCoinUpdate 250" in gameMessages())
        val overlays = (game.window.decorView as ViewGroup).let { d -> List(d.childCount) { d.getChildAt(it) } }
        assertTrue(overlays.any { it is CoinAnim })
        assertEquals(1, CommonMMKV.adsNum)
        assertEquals("Ads watched: 1/5", overlays.filterIsInstance<AdsView>().single().findViewById<TextView>(R.id.ads).text)
    }

    @Test
    fun rewardAmountsNormalUser100CoinsPayUserDcoinDialog5000Dcoins() {
        user("NORMAL", 10)
        val coinDialog = open(GameHelper::showLoseDialog, FailCoinDialog::class.java)
        coinDialog.get().tap(R.id.ad_button)
        idle(StandInMaxAdPlay)
        assertEquals(110, GameHelper.mCoin)
        assertTrue(coinDialog.get().isFinishing)
        user("PAY", 10)
        CommonMMKV.put("coin_dialog_times", 5) // the next level end is the 6th
        val dcoinDialog = open(GameHelper::showEarnPopupDialog, FiveTimesDcoinDialog::class.java)
        dcoinDialog.get().tap(R.id.ad_button)
        idle(StandInMaxAdPlay)
        assertEquals(5000, GameHelper.mDcoin)
        assertEquals(10, GameHelper.mCoin)
        assertEquals(listOf(true), GameHelper.dcoinAnimFlow.replayCache)
    }

    @Test
    fun noRewardedAdShowsLoadingFor5sThenTheInterstitial() {
        user("NORMAL", 10)
        AdManagerCenter.loadAd(AdType.MAX_INTERSTITIAL_FIVE_TIMES)
        AdManagerCenter.destroyAd(AdType.MAX_REWARDED_FIVE_TIMES)
        idle()
        AppLovinSdk.failLoads = true
        val dialog = open(GameHelper::showEarnPopupDialog, FiveTimesCoinDialog::class.java).get()
        dialog.tap(R.id.ad_button)
        val loading = ShadowDialog.getLatestDialog() as FullLoadingDialog
        assertEquals("Loading video…", loading.findViewById<TextView>(R.id.msg).text)
        idle(4900)
        assertTrue(loading.isShowing)
        idle(100)
        assertFalse(loading.isShowing)
        assertTrue(AdManagerCenter.isShow(AdType.MAX_INTERSTITIAL_FIVE_TIMES))
        assertEquals("No video available right now", ShadowToast.getTextOfLatestToast())
        idle(StandInMaxAdPlay)
        assertTrue(dialog.isFinishing)
        assertEquals(10, GameHelper.mCoin)
    }

    @Test
    fun closeShowsAfter2sBackIsIgnoredThenWithdrawTipsOverTheGame() {
        user("PAY", 0)
        payUser(coins = 3000, login = true)
        val game = gameScreen()
        CommonMMKV.adsNum = 5
        CommonMMKV.wdTaskGuideFinished = true
        CommonMMKV.needAdsNum = true
        GameHelper.mPage = "GAME" // set by the game on its main page
        val controller = open(GameHelper::showWinDialog, PassCoinDialog::class.java)
        val dialog = controller.get()
        val close = dialog.findViewById<View>(R.id.icon_close)
        assertEquals(View.GONE, close.visibility)
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)
        idle(2000)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        idle(StandInMaxAdPlay)
        assertTrue(dialog.isFinishing)
        game.pause().resume() // the game is on top again
        controller.pause().stop().destroy()
        idle()
        val tips = ShadowDialog.getLatestDialog() as WdTipsDialog
        assertTrue(tips.isShowing)
        assertEquals("3000", tips.findViewById<TextView>(R.id.num).text.toString())
        assertFalse(CommonMMKV.needAdsNum)
        tips.findViewById<View>(R.id.img_guide_num_2).performClick()
        assertEquals(WdTaskActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun normalUserGetCoinDialogGives100ForOneAdElseTipAndClose() {
        user("NORMAL", 50)
        AdManagerCenter.loadNormalUserClickAd()
        idle()
        val first = open({ GameHelper.ShowEarnOnlineDialog(1) }, NormalUserGetCoinDialog::class.java).get()
        first.tap(R.id.ad_button)
        idle(StandInMaxAdPlay)
        assertEquals(150, GameHelper.mCoin)
        assertEquals("You won 100 coins!", ShadowToast.getTextOfLatestToast())
        assertTrue(first.isFinishing)
        AppLovinSdk.failLoads = true
        val second = open({ GameHelper.ShowEarnOnlineDialog(1) }, NormalUserGetCoinDialog::class.java).get()
        second.tap(R.id.ad_button)
        assertEquals("No video available, please try again later", ShadowToast.getTextOfLatestToast())
        assertTrue(second.isFinishing)
        assertEquals(150, GameHelper.mCoin)
    }

    private companion object {
        const val StandInMaxAdPlay = com.applovin.mediation.ads.StandInMaxAd.PLAY_MILLIS + 100
    }
}
