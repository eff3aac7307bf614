/*
 * Tests the daily dcoin tasks for paying users: three items per day, filled by levels won and
 * rewarded videos, each paying once when it fills. Progress spills into a later item once an
 * earlier one is full. A day rolls over only if it was finished on an earlier calendar day than
 * now, and day seven ends the week. Each test starts from the stored week and 0 dcoin.
 */
package com.zenletia.fruitmatch.util

import com.google.firebase.analytics.FirebaseAnalytics
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.TaskMMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DcoinTaskTest : AppTest() {

    @Before
    fun payUserType() {
        CommonMMKV.userType = "PAY"
        GameHelper.mDcoin = 0
    }

    private fun task() = DcoinTaskHelper.getCurrentTaskInfo()

    /** Progress of the current day's three items, as "current/total". */
    private fun progress() = task().currentDayTask().list.map { "${it.taskCurrentLevel}/${it.taskTotalLevel}" }

    private fun repeat(n: Int, step: () -> Unit) = (1..n).forEach { step() }

    private fun finishedYesterday() =
        TaskMMKV.put("KEY_TASK_FINISH_DAY_TIME", System.currentTimeMillis() - 24 * 3600_000L)

    @Test
    fun levelsAndRewardedVideosAdvanceDayOne() {
        // Ten wins fill the 10-level item, which pays 5000 and is sent to the game.
        repeat(10) { GameHelper.showWinDialog() }
        assertEquals(5000, GameHelper.mDcoin)
        assertTrue(gameMessages().contains("OnDollarUpdate 5000"))
        val game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        AdManagerCenter.loadAd(AdType.MAX_REWARDED_PASS)
        waitFor("ad loaded") { AdManagerCenter.isAdAvailable(AdType.MAX_REWARDED_PASS) }
        assertTrue(AdManagerCenter.showAd(AdType.MAX_REWARDED_PASS, game))
        // The long idle lets the rewarded ad play through to its reward, which counts one video.
        idle(3500)
        assertEquals(listOf("10/10", "1/5", "0/10"), progress())
        assertEquals(1, task().currentDay)
    }

    @Test
    fun itemsFillInOrderAndPayOnceOnFinishing() {
        // Four of five videos pay nothing; the fifth fills the item and pays 5000.
        repeat(4) { DcoinTaskHelper.finishSingleTaskSeeVideo() }
        assertEquals(0, GameHelper.mDcoin)
        DcoinTaskHelper.finishSingleTaskSeeVideo()
        assertEquals(5000, GameHelper.mDcoin)
        // The sixth video spills into the third item, the first one still open.
        DcoinTaskHelper.finishSingleTaskSeeVideo()
        assertEquals(listOf("0/10", "5/5", "1/10"), progress())
        // Ten passes fill the first item and pay 5000, for 10000 in all; the eleventh goes
        // nowhere, since the third item stays at 1/10.
        repeat(11) { DcoinTaskHelper.finishSingleTaskPass() }
        assertEquals(listOf("10/10", "5/5", "1/10"), progress())
        assertEquals(10000, GameHelper.mDcoin)
        // Normal users make no progress.
        CommonMMKV.userType = "NORMAL"
        DcoinTaskHelper.finishSingleTaskSeeVideo()
        assertEquals(listOf("10/10", "5/5", "1/10"), progress())
    }

    @Test
    fun daysRollOverOnALaterDayAndTheWeekEndsOnDaySeven() {
        // 10 passes pay 5000, then 5 videos pay 5000 and the other 10 fill the third item for 5000
        // more: 15000.
        repeat(10) { DcoinTaskHelper.finishSingleTaskPass() }
        repeat(15) { DcoinTaskHelper.finishSingleTaskSeeVideo() }
        assertEquals(15000, GameHelper.mDcoin)
        // The day is done, but it was finished today, so there is no rollover yet.
        DcoinTaskHelper.checkNeedUpdateTask()
        assertEquals(1, task().currentDay)
        // Backdating the finish time by a day makes the done day roll over to day 2, with larger
        // totals.
        finishedYesterday()
        DcoinTaskHelper.checkNeedUpdateTask()
        assertEquals(2, task().currentDay)
        assertEquals(listOf("0/20", "0/20", "0/40"), progress())
        // Filling day two's 20-pass item pays 10000: 15000 becomes 25000.
        repeat(20) { DcoinTaskHelper.finishSingleTaskPass() }
        assertEquals(25000, GameHelper.mDcoin)
        // Not finished today: no rollover even on a later day.
        finishedYesterday()
        DcoinTaskHelper.checkNeedUpdateTask()
        assertEquals(2, task().currentDay)

        // Days 1-6 done, day 7 one step short on each item.
        val week = task().apply {
            currentDay = 7
            // Index 6 is day seven: it is left one short on each item, while every earlier day is
            // complete.
            list.forEachIndexed { d, day -> day.list.forEach { it.taskCurrentLevel = it.taskTotalLevel - if (d == 6) 1 else 0 } }
        }
        TaskMMKV.put("KEY_TASK", week)
        assertFalse(task().isFinishWeekTask)
        val events = FirebaseAnalytics.events.count { it.first == "task_first7_suc" }
        GameHelper.mDcoin = 0
        // One pass and two videos, the second spilling into the third item, finish all three items
        // at 35000 each.
        DcoinTaskHelper.finishSingleTaskPass()
        repeat(2) { DcoinTaskHelper.finishSingleTaskSeeVideo() }
        assertEquals(3 * 35000, GameHelper.mDcoin)
        assertTrue(task().isFinishWeekTask)
        assertEquals(7, task().hasFinishDay)
        assertEquals(events + 1, FirebaseAnalytics.events.count { it.first == "task_first7_suc" })
        finishedYesterday()
        // A finished week stays on day 7 even after a later day.
        DcoinTaskHelper.checkNeedUpdateTask()
        assertEquals(7, task().currentDay)
    }
}
