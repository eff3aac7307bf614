/*
 * Picks and launches one of several dialog activities for a fail, five-times or pass result. Each
 * showDialog call advances a persisted counter. For users that GaRefererCode.isPayUser reports as
 * paying, every sixth call swaps the Coin dialog class for the Dcoin one.
 * showNormalUserGetCoinDialog launches its dialog without touching the counter.
 */
package com.zenletia.fruitmatch.util

import android.content.Intent
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.ui.dialog.FailCoinDialog
import com.zenletia.fruitmatch.ui.dialog.FailDcoinDialog
import com.zenletia.fruitmatch.ui.dialog.FiveTimesCoinDialog
import com.zenletia.fruitmatch.ui.dialog.FiveTimesDcoinDialog
import com.zenletia.fruitmatch.ui.dialog.NormalUserGetCoinDialog
import com.zenletia.fruitmatch.ui.dialog.PassCoinDialog
import com.zenletia.fruitmatch.ui.dialog.PassDcoinDialog

/**
 * 弹窗显示工具类
 */
object DialogHelper {

    const val DIALOG_FAIL =1

    const val DIALOG_FIVE_TIMES =2

    const val DIALOG_PASS =3

    private const val COIN_DIALOG_TIMES =5

    fun showDialog(type: Int) {
        // The counter is read, incremented and written back before the type is checked, so a call
        // with an unknown type still advances it. For a paying user, calls 5, 6 and 7 give coin,
        // Dcoin and coin.
        val dialogTimes = CommonMMKV.getInt("coin_dialog_times", 0) + 1
        CommonMMKV.put("coin_dialog_times", dialogTimes)
        // 付费用户每第6次弹出非金币弹窗，其余情况弹出金币弹窗
        val isCoinDialog = dialogTimes % 6 != 0 || !GaRefererCode.isPayUser()

        LogUtil.i("dialog", "显示弹出 现在是第几次弹出:$dialogTimes 是否是金币弹出:$isCoinDialog");
        
        // Any type other than the three constants leaves the intent null, and nothing is shown.
        val intent: Intent? = when (isCoinDialog) {
            true -> {
                when (type) {
                    DIALOG_FAIL -> Intent(appContext, FailCoinDialog::class.java)
                    DIALOG_FIVE_TIMES -> Intent(appContext, FiveTimesCoinDialog::class.java)
                    DIALOG_PASS -> Intent(appContext, PassCoinDialog::class.java)
                    else->{null}
                }
            }
            false -> {
                when (type) {
                    DIALOG_FAIL -> Intent(appContext, FailDcoinDialog::class.java)
                    DIALOG_FIVE_TIMES -> Intent(appContext, FiveTimesDcoinDialog::class.java)
                    DIALOG_PASS -> Intent(appContext, PassDcoinDialog::class.java)
                    else->{null}
                }
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
        // is not an Activity, and appContext is the context used for every launch here.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let(appContext::startActivity)
    }

    fun showNormalUserGetCoinDialog(){
        val intent = Intent(appContext, NormalUserGetCoinDialog::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

}
