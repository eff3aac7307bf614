package com.zenletia.fruitmatch.ui.dialog

import android.view.View
import android.widget.TextView
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.DialogHelper
import com.zenletia.fruitmatch.util.GameHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LevelEndTest : AppTest() {

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun winTellsTheGameThenShowsPassDialogWithAdsCounter() {
        CommonMMKV.userType = "PAY"
        GameHelper.mCoin = 1234
        CommonMMKV.adsNum = 2
        CommonMMKV.needAdsNum = true
        GameHelper.showWinDialog()
        assertEquals(listOf("OnNextLevel "), gameMessages())
        val intent = started()
        assertEquals(PassCoinDialog::class.java.name, intent.component!!.className)
        val dialog = Robolectric.buildActivity(PassCoinDialog::class.java, intent).setup().get()
        assertEquals("1234", dialog.findViewById<TextView>(R.id.num).text.toString())
        assertEquals("Ads watched: 2/5", dialog.findViewById<TextView>(R.id.ads).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.coin_group).visibility)
    }

    @Test
    fun everySixthLevelEndDialogIsTheDcoinOneForPayUsersOnly() {
        CommonMMKV.userType = "PAY"
        val ends = listOf<() -> Unit>(GameHelper::showLoseDialog, GameHelper::showEarnPopupDialog, GameHelper::showWinDialog)
        val shown = ends.flatMap { end -> List(6) { end(); started().component!!.shortClassName.substringAfterLast('.') } }
        val expected = listOf("Fail", "FiveTimes", "Pass").flatMap { List(5) { _ -> "${it}CoinDialog" } + "${it}DcoinDialog" }
        assertEquals(expected, shown)
        assertEquals(List(6) { "OnRestartLevel " } + List(6) { "OnNextLevel " }, gameMessages())
        DialogHelper.showDialog(0) // no such dialog: nothing starts
        assertEquals(null, started())
        CommonMMKV.userType = "NORMAL"
        assertEquals(List(6) { "FailCoinDialog" }, List(6) { GameHelper.showLoseDialog(); started().component!!.shortClassName.substringAfterLast('.') })
    }
}
