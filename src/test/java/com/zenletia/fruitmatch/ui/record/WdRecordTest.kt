/*
 * Checks the withdraw history screen against the server's records and its loading, error and empty
 * states. Records added to the paying user appear newest first. A blocked request shows the
 * loading text and then the error, and an empty history offers a mail link and a back button.
 */
package com.zenletia.fruitmatch.ui.record

import android.content.Intent
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.net.onPaths
import com.zenletia.fruitmatch.click
import com.zenletia.fruitmatch.clickables
import com.zenletia.fruitmatch.texts
import gameserver.GameServer.WdRecord
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WdRecordTest : AppTest() {

    private fun open() = Robolectric.buildActivity(WdRecordActivity::class.java).setup().get()

    private fun WdRecordActivity.shows(text: String) = waitFor(text) { text in texts(window.decorView) }

    @Test
    fun historyFromTheServerIsListedNewestFirst() {
        val user = payUser()
        user.withdraws += WdRecord(1, 8800, "success", "")
        user.withdraws += WdRecord(2, 4400, "pending", "Under review")
        val activity = open()
        activity.shows("Under review")
        // Newest first means id 2 (4400 coins, shown as 0.10, with its note) comes before id 1
        // (8800 coins, 0.20); the success row has an empty note, so no extra text appears.
        assertEquals(listOf("Withdraw records", "0.10", "pending", "Under review", "0.20", "success"), texts(activity.window.decorView))
    }

    @Test
    fun loadingErrorEmptyMailAndBack() {
        payUser()
        val answer = CountDownLatch(1)
        // The handler holds the request on the latch, so "Loading…" can be seen before the
        // connection is closed with no answer, which the screen must report as a load failure.
        onPaths("/withdraw", handler = { answer.await(10, TimeUnit.SECONDS); it.close() }) {
            val activity = open()
            assertTrue("Loading…" in texts(activity.window.decorView))
            answer.countDown()
            activity.shows("Failed to load")
        }

        // Outside onPaths the server answers normally, and this user has no withdraws, so the
        // empty state shows.
        val activity = open()
        activity.shows("No records yet")
        // Destructuring relies on back being the first clickable view and mail the second.
        val (back, mail) = clickables(activity.window.decorView)
        mail.click()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:support@fruitgame.example", intent.dataString)
        back.click()
        assertTrue(activity.isFinishing)
    }
}
