/*
 * Shows guide dialogs from an Activity. initTaskGuide opens the first dialog, whose action opens
 * the second; that dialog's action shows ads, sets two CommonMMKV flags and calls finish.
 * initTaskDcoinGuide opens one dialog with three actions: finish, handing the default amount to
 * addDcoinHandle and onAddDcoinAction while logging an event, or onTabAction.
 */
package com.zenletia.fruitmatch.ui.wd

import android.app.Activity
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.ui.dialog.guide.Guide1Dialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide2Dialog
import com.zenletia.fruitmatch.ui.dialog.guide.Guide3Dialog
import com.zenletia.fruitmatch.util.Constant
import com.zenletia.fruitmatch.util.GameHelper

fun Activity.initTaskGuide(finish: () -> Unit) {
    // Held as a lambda so the first dialog's action can open it later.
    val actionStep2 = {
        Guide2Dialog(this).setGuideAction {
            GameHelper.showAds()
            CommonMMKV.wdTaskGuideFinished = true
            CommonMMKV.needAdsNum = true
            finish()
        }.show()
    }
    Guide1Dialog(this).setGuideAction {
        actionStep2()
    }.show()
}

fun Activity.initTaskDcoinGuide(
    finish: () -> Unit,
    onAddDcoinAction: (reward: Int) -> Unit,
    onTabAction: () -> Unit
) {
    Guide3Dialog(this).setGuideAction(finish, {
        GameHelper.addDcoinHandle(Constant.DEFAULT_DCOIN_NUM)
        onAddDcoinAction.invoke(Constant.DEFAULT_DCOIN_NUM)
        StatisticUtil.logEvent("get_reward_dao")
    }, {
        onTabAction()
    }).show()
}
