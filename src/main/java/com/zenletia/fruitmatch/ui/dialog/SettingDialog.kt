/*
 * A debug settings dialog that fills the screen and connects each control either to a stored
 * setting (CommonMMKV, SettingMMKV, ConfigHelper) or to a GameHelper call that acts on the running
 * game. onCreate inflates the layout before initView runs, because every init helper finds its
 * widget with findViewById, and that only works once the content view is set. Most controls are
 * classic View widgets. A ComposeView hosts three more: an ad checkbox, a button that posts to the
 * ad service and credits coins, and a text field bound to SettingMMKV.ip. Each switch reads its
 * stored value, defaulting to true, and writes it back on change.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView

import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import com.zenletia.fruitmatch.net.AppNetwork
import com.zenletia.fruitmatch.util.ConfigHelper
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.DidHelper
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.util.showToast

import io.viascom.nanoid.NanoId

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A dialog with no fields of its own; all of its state lives in the stores and helpers it calls.
 */
class SettingDialog(context: Context) : ComponentDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(context).inflate(R.layout.setting_dialog, null)
        setContentView(view)
        // With a transparent window background and a match-parent size, the inflated layout alone
        // decides what is drawn and where.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        initView()
    }

    /**
     * Each helper finds and wires its own views, so their order does not matter. Calling this
     * again would attach fresh listeners to the same widgets.
     */
    fun initView() {
        initApiDebug()
        initDid()
        initCurrentLevel()
        initCurrentUnLockLevel()
        initCoinSwitch()
        initDcoinSwitch()
        initChangeCoin()
        initChangeDcoin()
        initSendPublicChat()

        initNextLevel()
        initRetryButton()
        initTopLevelShow()
        initUnDo()
        initForceNextLevel()
        initPropNumChange()
        initOpenDialog()

        initTask()
        initCompose()
    }

    private fun initApiDebug() {
        val button = findViewById<Switch>(R.id.api_debug_switch)
        // The stored state is applied before the listener is attached, so setting it here does not
        // kill the process.
        button.isChecked = ConfigHelper.isApiDebug()
        button.setOnCheckedChangeListener { _, isChecked ->
            ConfigHelper.setApiDebug(isChecked)
            // The stored token is cleared and the process is then ended at once, so the new API
            // setting only takes effect when the app starts again.
            CommonMMKV.token = ""
            Process.killProcess(Process.myPid())
        }
    }


    private fun initDid() {
        // MainScope runs on the main thread, so the TextView can be updated directly once
        // DidHelper.getDid returns.
        MainScope().launch {
            val did = findViewById<TextView>(R.id.did)
            val newDid = DidHelper.getDid(appContext)
            did.text = newDid
        }
    }

    private fun initCompose() {
        val composeView = findViewById<ComposeView>(R.id.compose)

        composeView.setContent {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("打开广告")
                    // remember seeds the state from SettingMMKV.adEnable once. The callback below
                    // updates both the store and the state, so the checkbox redraws and the choice
                    // persists.
                    var checkedState by remember {
                        mutableStateOf(SettingMMKV.adEnable)
                    }
                    Checkbox(
                        checked = checkedState,
                        onCheckedChange = {
                            SettingMMKV.adEnable = it
                            checkedState = it
                        },
                        colors = CheckboxDefaults.colors(
                            checkedColor = Color.Green,
                            uncheckedColor = Color.Gray
                        )
                    )
                }
                Button(onClick = {
                    MainScope().launch {
                        try {
                            // Each press sends a JSON body with a fresh NanoId as "vid", so no two
                            // requests carry the same id.
                            val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
                            val body =
                                "{\"vid\":\"${NanoId.generate()}\"}".toRequestBody(mediaType)

                            val res = AppNetwork.adService.visitsAd(body)

                            // Only an explicit true counts as success, so a null success shows the
                            // error toast. A null data with success true credits 0 and shows a
                            // toast for 0 coins.
                            if (res.success == true) {
                                val coin = res.data ?: 0
                                GameHelper.addCoinHandle(coin)
                                val coinDesc = this@SettingDialog.context.getString(R.string.win_coin_format, coin)
                                showToast(coinDesc)
                            } else {
                                showToast(R.string.error)
                            }

                        } catch (e: Exception) {
                            showToast(R.string.error)
                            LogUtil.e("AdLog", "visitsAd error=${e.message}")
                        }
                    }
                }) {
                    Text("dcoin")
                }
                // Every keystroke is written to SettingMMKV.ip right away; there is no confirm
                // step.
                var ipState by remember {
                    mutableStateOf(SettingMMKV.ip)
                }
                TextField(value = ipState, onValueChange = {
                    ipState = it
                    SettingMMKV.ip = it
                })
            }
        }
    }

    private fun initOpenDialog() {
        val button = findViewById<Button>(R.id.open_dialog)
        button.setOnClickListener {
            // PassCoinDialog is started as an activity through an Intent, not shown as a dialog.
            Intent(context, PassCoinDialog::class.java).also {
                context.startActivity(it)
            }
        }
    }

    private fun initCurrentLevel() {
        val info = findViewById<TextView>(R.id.level_Info)
        // mLevel is read once when the dialog is created, so this label does not change while the
        // dialog stays open.
        info.text = "当前等级:" + GameHelper.mLevel
    }

    private fun initCoinSwitch() {
        val button = findViewById<Switch>(R.id.coin_switch)
        // If the key has never been stored, the switch starts checked.
        button.isChecked = CommonMMKV.getBoolean("KEY_COIN_SWITCH", true)
        button.setOnCheckedChangeListener { _, isChecked ->
            CommonMMKV.put("KEY_COIN_SWITCH", isChecked)
            // The new value is saved first and GameHelper is then told, so the game and the stored
            // setting agree.
            GameHelper.OnShowCoin(isChecked)
        }
    }

    private fun initDcoinSwitch() {
        val button = findViewById<Switch>(R.id.dcoin_switch)
        button.isChecked = CommonMMKV.getBoolean("KEY_DCOIN_SWITCH", true)
        button.setOnCheckedChangeListener { _, isChecked ->
            CommonMMKV.put("KEY_DCOIN_SWITCH", isChecked)
            GameHelper.OnShowDcoin(isChecked)
        }
    }

    private fun initChangeCoin() {
        val inputText = findViewById<EditText>(R.id.et_coin)
        val button = findViewById<Button>(R.id.button_change_coin)
        // The field is filled with the stored coin value when the dialog opens. Later changes to
        // the coin value are not reflected here.
        inputText.setText(CommonMMKV.coin.toString())
        button.setOnClickListener {
            val targetString = inputText.text.toString()
            // Empty input and text that is not a whole number within Int range, such as "12a" or
            // "3000000000", are skipped.
            if (targetString.isNotEmpty()) {
                targetString.toIntOrNull()?.let { GameHelper.updateCoinHandle(it, true) }
            }
        }
    }

    private fun initChangeDcoin() {
        val inputText = findViewById<EditText>(R.id.et_dcoin)
        val button = findViewById<Button>(R.id.button_change_dcoin)
        // The field is filled with the stored dcoin value when the dialog opens.
        inputText.setText(CommonMMKV.dcoin.toString())
        button.setOnClickListener {
            val targetString = inputText.text.toString()
            // Same parsing rule as for coin: empty input and anything else that is not a valid
            // Int are skipped.
            if (targetString.isNotEmpty()) {
                targetString.toIntOrNull()?.let { GameHelper.updateDcoinHandle(it) }
            }
        }
    }

    private fun initSendPublicChat() {
        val inputText = findViewById<EditText>(R.id.et_public_chat)
        val button = findViewById<Button>(R.id.button_send_public_chat)
        button.setOnClickListener {
            val targetString = inputText.text.toString()
            // Empty text is not sent. Any other text, including only spaces, is passed to
            // GameHelper as is.
            if (targetString.isNotEmpty()) {
                GameHelper.OnUpdateTips(targetString)
            }
        }
    }

    private fun initNextLevel() {
        val button = findViewById<Button>(R.id.next_level_button)
        button.setOnClickListener {
            GameHelper.OnNextLevel()
        }
    }

    private fun initRetryButton() {
        val button = findViewById<Button>(R.id.retry_button)
        button.setOnClickListener {
            GameHelper.OnRestartLevel()
        }
    }

    private fun initTopLevelShow() {
        val button = findViewById<Switch>(R.id.show_level_switch)
        // Same pattern as the coin switches: defaults to true, and is saved before GameHelper is
        // notified.
        button.isChecked = CommonMMKV.getBoolean("KEY_SHOW_LEVEL_SWITCH", true)
        button.setOnCheckedChangeListener { _, isChecked ->
            CommonMMKV.put("KEY_SHOW_LEVEL_SWITCH", isChecked)
            GameHelper.OnShowLevelTag(isChecked)
        }
    }

    private fun initUnDo() {
        val button = findViewById<Button>(R.id.last_step_button)
        button.setOnClickListener {
            GameHelper.OnUndo()
        }
    }

    private fun initForceNextLevel() {
        val button = findViewById<Button>(R.id.force_next_level_button)
        button.setOnClickListener {
            GameHelper.OnNextImmediate()
        }
    }

    private fun initCurrentUnLockLevel() {
        val info = findViewById<TextView>(R.id.level_un_lock_Info)
        // mUnLockLevel is read only once, just like the current-level label.
        info.text = "当前已解锁的等级:" + GameHelper.mUnLockLevel
    }

    private fun initPropNumChange() {
        val button = findViewById<Button>(R.id.prop_num_change_button)
        button.setOnClickListener {
            // Both arguments are fixed string values, so every press sends the same update.
            GameHelper.OnItemUpdate("1", "9")
        }
    }

    private fun initTask() {
        val buttonPass = findViewById<Button>(R.id.task_pass)
        buttonPass.setOnClickListener {
            // The "done" toast is shown right after the helper call returns, whatever that call
            // actually did.
            DcoinTaskHelper.finishSingleTaskPass()
            Toast.makeText(context, "done", Toast.LENGTH_SHORT).show()
        }

        val buttonVideo = findViewById<Button>(R.id.task_see_video)
        buttonVideo.setOnClickListener {
            DcoinTaskHelper.finishSingleTaskSeeVideo()
            Toast.makeText(context, "done", Toast.LENGTH_SHORT).show()
        }
    }

}
