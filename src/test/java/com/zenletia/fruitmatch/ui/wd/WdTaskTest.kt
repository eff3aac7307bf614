/*
 * Tests the money page, with its coin and dcoin tabs, its onboarding guide dialogs and the
 * week-long dcoin task. Setup marks the user as paying and past every guide, so each test turns on
 * only the flags it studies. Pages are opened the way the app opens them: the entry point starts
 * an intent, which Robolectric then builds, and game() first waits for the login sync so coin
 * values are the server's. Balances, the coin threshold, guide order and the week reward are read
 * from views, stored flags and the messages sent to the game.
 */
package com.zenletia.fruitmatch.ui.wd

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.TaskMMKV
import com.zenletia.fruitmatch.model.wdCategoryList
import com.zenletia.fruitmatch.ui.dialog.RateUsDialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide1Dialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide2Dialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide3Dialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide4Dialog
import com.zenletia.fruitmatch.ui.record.WdRecordActivity
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.PayUserHandle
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WdTaskTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun payUserPastGuides() {
        // An empty token makes the next login a fresh one, whose sync sets the coins.
        CommonMMKV.userType = "PAY"
        CommonMMKV.token = ""
        CommonMMKV.hasBoardCoin = true
        CommonMMKV.firstInWd = false
        CommonMMKV.secondInWd = false
    }

    /** The game screen of a PAY user whose server coins are [coins], the login's sync done. */
    private fun game(coins: Int): UnityPlayerActivity {
        payUser(coins = coins, login = true)
        // The assertion proves the login sync finished before a page reads the coins.
        return gameScreen().get().also { assertEquals(coins, GameHelper.mCoin) }
    }

    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    /** The page as its own entry starts it from [from]. */
    private fun open(from: Context = app, type: Int = 0): WdTaskActivity {
        // The entry point only starts an intent, so the intent is taken back and built here to get
        // the page it would open.
        WdTaskActivity.showMakeMoneyOnlinePage(from, type)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(WdTaskActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun WdTaskActivity.text(id: Int) = window.decorView.text(id)

    private fun WdTaskActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun WdTaskActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun latestDialogView() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun gameOpensPageWithBalancesServerRateAndTabs() {
        CommonMMKV.userCountry = "in"
        GameHelper.mDcoin = 30000
        game(2200)
        // Zeroing the rate and emptying the stage list means the wait can only pass once the page
        // has fetched config from the server again.
        GameHelper.rate = 0
        wdCategoryList.clear()
        GameHelper.ShowEarnOnlineDialog(1)
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(WdTaskActivity::class.java, intent).setup().get()
        waitFor("config") { wdCategoryList.isNotEmpty() && GameHelper.rate == server.settings.currencyToCoinRate }
        idle()
        assertEquals(server.settings.stages, wdCategoryList)
        // All five values are the page's rendering of 2200 coins, 30000 dcoin and the server's
        // rate, with the week still on day one.
        assertEquals(listOf("2200", "30000", "0.05", "300000", "Day 1"),
            listOf(R.id.coin, R.id.dcoin, R.id.tv_coin_change_money, R.id.tv_dcoin_change_money, R.id.day_num).map { page.text(it) })
        assertEquals(3, page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // Type 1 opens on the dcoin tab.
        assertTrue(page.shown(R.id.dcoin_layout) && page.shown(R.id.dcoin_tixian_pb))
        assertFalse(page.shown(R.id.coin_layout) || page.shown(R.id.btn_coin_wd))
        page.click(R.id.btn_coin)
        assertTrue(page.shown(R.id.coin_layout) && page.shown(R.id.btn_coin_wd))
        assertFalse(page.shown(R.id.dcoin_layout) || page.shown(R.id.dcoin_tixian_pb))
        // 2200 of 2200 means the threshold is met, so the coin withdraw button opens the coin
        // withdraw screen.
        assertEquals("2200/2200", page.text(R.id.coin_wd_value))
        page.click(R.id.btn_coin_wd)
        assertEquals(CoinWdActivity::class.java.name, nextStarted())
    }

    @Test
    fun leavingTheMoneyPagesStopsTheirCoinUpdates() {
        // The count is taken first since other subscribers may already exist; each page must add
        // exactly one while alive and drop it once destroyed.
        val subscribers = PayUserHandle.coinFlow.subscriptionCount.value
        listOf(Robolectric.buildActivity(WdTaskActivity::class.java), Robolectric.buildActivity(CoinWdActivity::class.java)).forEach {
            it.setup()
            idle()
            assertEquals(subscribers + 1, PayUserHandle.coinFlow.subscriptionCount.value)
            it.pause().stop().destroy()
            idle()
            assertEquals(subscribers, PayUserHandle.coinFlow.subscriptionCount.value)
        }
    }

    @Test
    fun rulesRecordsBackAndWithdrawThreshold() {
        // 2199 coins is one short of 2200, so the withdraw button must start nothing.
        game(2199)
        val page = open()
        assertTrue(page.shown(R.id.coin_layout))
        page.click(R.id.btn_coin_wd)
        assertNull(nextStarted())
        page.click(R.id.btn_ques)
        assertTrue(ShadowDialog.getLatestDialog() is WdCommonDialog)
        page.click(R.id.icon_record)
        assertEquals(WdRecordActivity::class.java.name, nextStarted())
        page.click(R.id.icon_back)
        assertTrue(page.isFinishing)
    }

    @Test
    fun onboardRewardThenFirstEntryGuidesEndWithAdsCounterAndRateUsThenSecondGuide() {
        // Every guide flag is set so the whole first-entry path runs: the onboard reward on the
        // game screen, then the guides in the page.
        CommonMMKV.hasBoardCoin = false
        CommonMMKV.firstInWd = true
        CommonMMKV.secondInWd = true
        CommonMMKV.wdTaskGuideFinished = false
        CommonMMKV.needAdsNum = false
        CommonMMKV.isRateUs = false
        CommonMMKV.rateUsFromGuide = false
        // An ads count of 2 is what later shows as "Ads watched: 2/5" once the guide ends.
        CommonMMKV.adsNum = 2
        val game = game(0)
        val onboard = ShadowDialog.getLatestDialog() as Guide4Dialog
        onboard.findViewById<TextView>(R.id.btn_guide_4).apply { assertEquals("Claim", text) }.performClick()
        // The claimed reward must reach the server first; mCoin only matches onboardReward after
        // that sync.
        waitFor("onboard reward synced") { GameHelper.mCoin == server.settings.onboardReward }
        assertTrue(CommonMMKV.hasBoardCoin)
        assertEquals(1500, GameHelper.mBoardCoin)
        assertTrue("OnCoinUpdate 1500" in gameMessages())
        GameHelper.removeAds()
        val page = open(game)
        // Opening the page clears firstInWd at once, so the first guide is never shown twice.
        assertFalse(CommonMMKV.firstInWd)
        assertTrue(ShadowDialog.getLatestDialog() is Guide1Dialog)
        latestDialogView().findViewById<View>(R.id.img_guide_num_2).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is Guide2Dialog)
        val guide2 = latestDialogView()
        // Guide two shows the 1500 reward against the 2200 threshold.
        assertEquals("1500/2200", guide2.text(R.id.coin_wd_value))
        // Leaving guide two closes the page, starts rate-us and sets the flags that make the game
        // screen count ads.
        guide2.findViewById<View>(R.id.icon_back).performClick()
        assertEquals("Ads watched: 2/5", game.window.decorView.text(R.id.ads))
        assertTrue(page.isFinishing)
        assertEquals(RateUsDialog::class.java.name, nextStarted())
        assertTrue(CommonMMKV.rateUsFromGuide)
        assertTrue(CommonMMKV.wdTaskGuideFinished && CommonMMKV.needAdsNum)
        // secondInWd is still set, so the next entry shows the second-entry guide.
        open(game)
        assertTrue(ShadowDialog.getLatestDialog() is Guide3Dialog)
    }

    @Test
    fun secondEntryGuideGives40000DcoinOnTheDcoinTab() {
        CommonMMKV.secondInWd = true
        GameHelper.mDcoin = 1000
        // The events count is taken first, so exactly one new reward event is expected.
        val events = FirebaseAnalytics.events.count { it.first == "get_reward_dao" }
        val page = open(type = 1)
        assertFalse(CommonMMKV.secondInWd)
        // The dcoin tab is not shown until the guide's own button switches to it.
        assertFalse(page.shown(R.id.dcoin_layout))
        val guide = ShadowDialog.getLatestDialog() as Guide3Dialog
        val view = latestDialogView()
        assertEquals("1000", view.text(R.id.dcoin))
        view.findViewById<View>(R.id.btn_dcoin).performClick()
        assertTrue(page.shown(R.id.dcoin_layout))
        idle(1000)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.guide_group).visibility)
        view.findViewById<View>(R.id.btn_guide_3).performClick()
        // The reward animation's drawable is marked visible before idling; the dialog's close and
        // reward are awaited after that.
        view.findViewById<LottieAnimationView>(R.id.coin_anim).drawable.setVisible(true, false)
        idle(1500)
        assertFalse(guide.isShowing)
        // The guide adds 40000 to the 1000 already held, and the total must reach the page, the
        // game and analytics.
        assertEquals(41000, GameHelper.mDcoin)
        assertEquals("41000", page.text(R.id.dcoin))
        assertTrue(gameMessages().contains("OnDollarUpdate 41000"))
        assertEquals(events + 1, FirebaseAnalytics.events.count { it.first == "get_reward_dao" })
    }

    @Test
    fun dcoinWeekWithdrawOnlyOnceTheWeekIsDone() {
        var page = open(type = 1)
        // A new week starts at day 0 of 7, so the dcoin withdraw button is disabled.
        assertFalse(page.findViewById<View>(R.id.dcoin_tixian_pb).isEnabled)
        assertEquals("Withdraw: 0/7 days", page.text(R.id.dcoin_wd_value))
        // A week at day 7 with every item at its total is stored, so a fresh page reads it as
        // complete.
        val week = DcoinTaskHelper.getCurrentTaskInfo().apply {
            currentDay = 7
            list.forEach { day -> day.list.forEach { it.taskCurrentLevel = it.taskTotalLevel } }
        }
        TaskMMKV.put("KEY_TASK", week)
        page = open(type = 1)
        assertEquals("Withdraw: 7/7 days", page.text(R.id.dcoin_wd_value))
        assertTrue(page.findViewById<View>(R.id.dcoin_tixian_pb).isEnabled)
        page.click(R.id.dcoin_tixian_pb)
        // Withdrawing a finished week closes the page and deletes the stored week; the next read
        // builds a new one from day 1.
        assertTrue(page.isFinishing)
        assertFalse(TaskMMKV.contains("KEY_TASK"))
        assertEquals(1, DcoinTaskHelper.getCurrentTaskInfo().currentDay)
    }
}
