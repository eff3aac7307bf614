package com.zenletia.fruitmatch.ui.dialog

import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.click
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.GameHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingDialogTest : AppTest() {

    /** The panel as the game screen's debug entry opens it. */
    private fun openPanel(state: () -> Unit = {}): View {
        val game = gameScreen().get()
        state()
        val decor = game.window.decorView as ViewGroup
        (0 until decor.childCount).map { decor.getChildAt(it) }
            .first { it is TextView && it.text == "Debug" }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SettingDialog)
        idle()
        return dialog.window!!.decorView
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.compose(): List<SemanticsNode> =
        (findViewById<ComposeView>(R.id.compose).getChildAt(0) as RootForTest).semanticsOwner
            .getAllSemanticsNodes(mergingEnabled = true)

    @Test
    fun gameControlsSendTheirMessages() {
        CommonMMKV.currentLevel = 7
        GameHelper.mUnLockLevel = 5
        val panel = openPanel { GameHelper.mCoin = 42 }
        assertEquals("当前等级:7", panel.text(R.id.level_Info))
        assertEquals("当前已解锁的等级:5", panel.text(R.id.level_un_lock_Info))
        assertEquals("42", panel.text(R.id.et_coin))
        UnityPlayer.messages.clear()
        listOf(R.id.coin_switch, R.id.dcoin_switch, R.id.show_level_switch).forEach { panel.click(it) }
        panel.type(R.id.et_coin, "12a"); panel.click(R.id.button_change_coin) // not a number: nothing sent
        panel.type(R.id.et_dcoin, "3000000000"); panel.click(R.id.button_change_dcoin) // past Int: nothing sent
        panel.type(R.id.et_coin, "500"); panel.click(R.id.button_change_coin)
        panel.type(R.id.et_dcoin, "700"); panel.click(R.id.button_change_dcoin)
        panel.click(R.id.button_send_public_chat) // empty: nothing sent
        panel.type(R.id.et_public_chat, "hi"); panel.click(R.id.button_send_public_chat)
        listOf(R.id.next_level_button, R.id.retry_button, R.id.last_step_button, R.id.force_next_level_button,
            R.id.prop_num_change_button).forEach { panel.click(it) }
        assertEquals(listOf("OnShowCoin 0", "OnShowDollar 0", "OnShowLevelTag 0", "OnCoinUpdate 500", "OnDollarUpdate 700",
            "OnUpdateTips hi", "OnNextLevel ", "OnRestartLevel ", "OnUndo ", "OnNextImmediate ", "OnItemUpdate 1_9"), gameMessages())
        assertEquals(listOf(false, false, false), listOf("KEY_COIN_SWITCH", "KEY_DCOIN_SWITCH", "KEY_SHOW_LEVEL_SWITCH")
            .map { CommonMMKV.getBoolean(it, true) })
        assertEquals(500, CommonMMKV.coin)
        assertEquals(700, CommonMMKV.dcoin)
    }

    @Test
    fun didTasksPassDialogAndApiDebug() {
        CommonMMKV.userType = "PAY"
        CommonMMKV.did = "did-panel"
        CommonMMKV.token = "t"
        val panel = openPanel()
        assertEquals("did-panel", panel.text(R.id.did))
        panel.click(R.id.task_pass)
        assertEquals("done", ShadowToast.getTextOfLatestToast())
        panel.click(R.id.task_see_video)
        val items = DcoinTaskHelper.getCurrentTaskInfo().currentDayTask().list
        assertEquals(listOf(1, 1, 0), items.map { it.taskCurrentLevel })
        panel.click(R.id.open_dialog)
        assertEquals(PassCoinDialog::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        panel.click(R.id.api_debug_switch)
        assertTrue(CommonMMKV.getBoolean("KEY_API_DEBUG_SWITCH", false))
        assertEquals("https://api-test.orchard.example", SettingMMKV.ip)
        assertEquals("", CommonMMKV.token)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        ShadowProcess.clearKilledProcesses()
    }

    @Test
    fun composeAdSwitchVisitButtonAndServerAddress() {
        val user = payUser(coins = 10, login = true)
        val panel = openPanel { waitFor("login sync") { GameHelper.mCoin == 10 } }
        val nodes = panel.compose()
        nodes.first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.click()
        assertFalse(SettingMMKV.adEnable)
        SettingMMKV.adEnable = true
        nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("dcoin") }.click()
        waitFor("visit counted") { GameHelper.mCoin == 110 }
        assertEquals(1, user.visits.size)
        assertEquals(110, user.coins)
        assertEquals("You won 100 coins!", ShadowToast.getTextOfLatestToast())
        assertTrue(gameMessages().contains("OnCoinUpdate 110"))
        nodes.first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("http://127.0.0.1:8080"))
        assertEquals("http://127.0.0.1:8080", SettingMMKV.ip)
    }
}
