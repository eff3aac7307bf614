/*
 * Tests the coin withdraw screen for a paying user in Indonesia, whose country gives two payment
 * methods. The first test binds an account, withdraws one amount and follows the success dialog
 * into the rate-us page. The second goes through each refusal in turn: no method chosen, frozen
 * coins, a refusal from the server and a short local balance. Only the server's refusal may cost a
 * request. Coins are checked on the server user, in GameHelper and on screen, which must agree
 * after every step.
 */
package com.zenletia.fruitmatch.ui.wd

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.click
import com.zenletia.fruitmatch.texts
import com.zenletia.fruitmatch.type
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.dialog.RateUsDialog
import com.zenletia.fruitmatch.util.GameHelper
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone screen: the default one leaves the method list no height
class CoinWdTest : AppTest() {

    /** The withdraw screen of a PAY user in Indonesia (DANA and OVO). */
    private fun open(): CoinWdActivity {
        // The rate-us flags are cleared so a successful withdraw leads to the rate-us page.
        CommonMMKV.userCountry = "ID"
        CommonMMKV.isRateUs = false
        CommonMMKV.rateUsFromWd = false
        val activity = Robolectric.buildActivity(CoinWdActivity::class.java).setup().get()
        // The short idle lets the screen's first loads settle before the test reads its views.
        idle(100)
        return activity
    }

    private fun CoinWdActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun CoinWdActivity.withdraw() = click(findViewById(R.id.btn_wd), getString(R.string.wd))

    @Test
    fun bindDanaAndWithdrawThenRateUs() {
        val user = payUser(coins = 10_000)
        val activity = open()
        assertEquals("My coins: 10000", activity.text(R.id.tv_coin_format))
        assertEquals("0.23", activity.text(R.id.with_draw_change_money))
        val methods = activity.findViewById<RecyclerView>(R.id.rv_method)
        assertEquals(2, methods.adapter!!.itemCount)

        methods.getChildAt(0).performClick()
        idle()
        val bind = ShadowDialog.getLatestDialog() as WdBindEditDialog
        type(bind.window!!.decorView, 0, "0812")
        // Binding must both reach the server and be stored locally under withdraw_account1, and
        // the method row then shows the account instead of its name.
        click(bind.window!!.decorView, "Ikat Sekarang")
        waitFor("account saved") { !bind.isShowing }
        idle(100) // the list's next frame
        assertEquals(GameServer.PaymentMethod("dana", "0812"), user.paymentMethods["dana"])
        assertEquals("0812", CommonMMKV.getString("withdraw_account1"))
        assertEquals("0812", methods.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())

        // The second amount in the list costs 8800 coins, so 10000 leaves 1200.
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        idle()
        activity.withdraw()
        waitFor("withdrawn") { ShadowDialog.getLatestDialog() is WdCommonDialog }
        assertEquals(listOf(8800), user.withdraws.map { it.coins })
        assertEquals(1200, user.coins)
        assertEquals(1200, GameHelper.mCoin)
        assertEquals("My coins: 1200", activity.text(R.id.tv_coin_format))

        val success = ShadowDialog.getLatestDialog()
        waitFor("success shown") { "Congratulations!" in texts(success.window!!.decorView) }
        click(success.window!!.decorView, "OK")
        idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RateUsDialog::class.java.name, next.component!!.className)
    }

    @Test
    fun noMethodFrozenServerRefusalAndShortBalance() {
        // With no method saved, the withdraw button only shows a toast.
        payUser(coins = 10_000, frozen = 6_000)
        open().withdraw()
        assertEquals("Please choose a withdrawal method", ShadowToast.getTextOfLatestToast())

        // DANA saved on this device only: preselected, but unknown to the server.
        val user = payUser(coins = 10_000, frozen = 6_000)
        // With 6000 of 10000 coins frozen, pressing withdraw shows the tips view and sends
        // nothing, as the request count later proves.
        CommonMMKV.put("withdraw_account1", "0812")
        val activity = open()
        val requests = server.requests.size
        activity.withdraw()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_tips).visibility)

        // Clearing the frozen coins both on the server and locally lets the request go out; the
        // server has no account on record and refuses, so nothing is deducted.
        user.pendingCoins = 0
        GameHelper.mFreezeCoin = 0
        activity.withdraw()
        waitFor("refusal shown") { ShadowToast.getTextOfLatestToast() == "no dana account saved" }
        assertEquals(10_000, GameHelper.mCoin)
        assertTrue(user.withdraws.isEmpty())

        // At 1000 coins the screen refuses by itself, so the only withdraw request of the whole
        // test remains the refused one.
        GameHelper.mCoin = 1_000
        activity.withdraw()
        idle()
        val remind = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(remind).contains("Not enough balance"))
        assertEquals(listOf("POST /withdraw"), server.requests.drop(requests).filter { it.contains("withdraw") })
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // Activities started earlier are drained so the next one read is the one "Earn more"
        // starts.
        while (started.nextStartedActivity != null) continue
        click(remind, "Earn more")
        val game = started.nextStartedActivity.component!!
        assertEquals(UnityPlayerActivity::class.java.name, game.className)
        // Back to the one running game screen, not a second one on top.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.packageManager.getActivityInfo(game, 0).launchMode)
    }
}
