package com.zenletia.fruitmatch.ui.dialog

import android.view.View
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.GameHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddPropTest : AppTest() {

    private fun count(req: String) = synchronized(server) { server.requests.count { it == req } }

    /** The game asks for a prop of [type]; the dialog's coin refresh is let finish before it returns. */
    private fun openDialog(type: Int): AddPropDialog {
        val coinReqs = count("GET /coin")
        GameHelper.ShowAddPropDialog(type)
        val dialog = ShadowDialog.getLatestDialog() as AddPropDialog
        waitFor("coin refresh") { count("GET /coin") > coinReqs }
        idle(100)
        return dialog
    }

    private fun buy(dialog: AddPropDialog) = dialog.findViewById<View>(R.id.button_buy).performClick()

    private fun toast(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun payUserBuysPropOnServerAndGameGetsIt() {
        val user = payUser(coins = 300, login = true)
        gameScreen()
        val tips = GameHelper.tipCount
        val dialog = openDialog(2)
        buy(dialog)
        waitFor("bought") { !dialog.isShowing }
        assertEquals(1, user.goods["tip"])
        assertEquals(200, user.coins)
        assertEquals(tips + 1, GameHelper.tipCount)
        assertEquals(200, CommonMMKV.coin)
        assertTrue(gameMessages().containsAll(listOf("OnItemUpdate 2_1", "OnCoinUpdate 200")))
    }

    @Test
    fun normalUserBuysPropLocally() {
        CommonMMKV.userType = "NORMAL"
        CommonMMKV.token = ""
        gameScreen()
        GameHelper.mCoin = 250
        val backs = GameHelper.backCount
        val posts = count("POST /good/back")
        val dialog = openDialog(1)
        buy(dialog)
        assertFalse(dialog.isShowing)
        assertEquals(150, GameHelper.mCoin)
        assertEquals(backs + 1, CommonMMKV.backCount)
        assertTrue(gameMessages().containsAll(listOf("OnItemUpdate 1_1", "OnCoinUpdate 150")))
        assertEquals(posts, count("POST /good/back"))
    }

    @Test
    fun frozenOrShortCoinsBuyNothing() {
        // Pay user: 150 coins with 60 frozen leaves 90 to spend.
        val user = payUser(coins = 150, frozen = 60, login = true)
        gameScreen()
        val posts = count("POST /good/refresh")
        var dialog = openDialog(3)
        assertEquals(60, GameHelper.mFreezeCoin)
        buy(dialog)
        assertEquals(toast(R.string.try_again_later), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // Pay user short of 100 coins.
        synchronized(server) { user.coins = 50; user.pendingCoins = 0 }
        dialog = openDialog(3)
        waitFor("coins synced") { GameHelper.mCoin == 50 }
        buy(dialog)
        assertEquals(toast(R.string.coin_insufficient), ShadowToast.getTextOfLatestToast())
        assertEquals(posts, count("POST /good/refresh"))
        assertEquals(0, user.goods["refresh"])
        // Normal user short of 100 coins.
        CommonMMKV.userType = "NORMAL"
        CommonMMKV.token = ""
        GameHelper.mCoin = 99
        val refreshes = GameHelper.refreshCount
        ShadowToast.reset()
        buy(openDialog(3))
        assertEquals(toast(R.string.coin_insufficient), ShadowToast.getTextOfLatestToast())
        assertEquals(refreshes, GameHelper.refreshCount)
        assertEquals(99, GameHelper.mCoin)
    }

    @Test
    fun goodsReachGameAndUseIsReported() {
        CommonMMKV.backCount = 2; CommonMMKV.tipCount = 3; CommonMMKV.refreshCount = 4
        val user = payUser(goods = mapOf("back" to 5, "tip" to 6, "refresh" to 7), login = true)
        gameScreen()
        // setUserGood: the server's goods less the local counts.
        waitFor("goods sent") { gameMessages().containsAll(listOf("OnItemUpdate 1_3", "OnItemUpdate 2_3", "OnItemUpdate 3_3")) }
        // useGoodIfNeed reports only when the local count is one above the game's.
        val uses = count("DELETE /good/back")
        GameHelper.useGoodIfNeed(1, 0)
        CommonMMKV.userType = "NORMAL"
        GameHelper.useGoodIfNeed(1, 1)
        CommonMMKV.userType = "PAY"
        GameHelper.useGoodIfNeed(1, 1)
        waitFor("use reported") { user.goods["back"] == 4 }
        idle(200)
        assertEquals(uses + 1, count("DELETE /good/back"))
    }
}
