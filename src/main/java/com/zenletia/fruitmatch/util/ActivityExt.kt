/*
 * Helpers for starting activities, keeping one loading dialog at a time, dismissing dialogs,
 * showing toasts and adding a debug button. showLoading and dismissLoading share the file-level
 * loadingDialog, so each show replaces any earlier dialog and dismissing needs no particular
 * context. Toast helpers use topActivity and fall back to appContext when it is null; only the
 * String overloads move to the main thread through runOnMainThread. The debug button opens
 * SettingDialog on UnityPlayerActivity.currentActivity, not on the activity it was added to.
 */
package com.zenletia.fruitmatch.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.topActivity
import com.zenletia.fruitmatch.ui.dialog.FullLoadingDialog
import com.zenletia.fruitmatch.ui.dialog.SettingDialog

/**
 * 打开指定Activity，并携带参数
 */
inline fun <reified T : Activity> Context.openActivity(vararg params: Pair<String, Any?>) {
    try {
        val intent = Intent(this, T::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A value type that bundleOf cannot store throws here; the catch below logs it, as it does
        // a missing activity.
        intent.putExtras(bundleOf(*params))
        this.startActivity(intent)
    } catch (e: Throwable) {
        LogUtil.e("openActivity", "open activity error message = ${e.message}")
    }
}

private var loadingDialog: FullLoadingDialog? = null

fun Context.showLoading() {
    // Non-Activity contexts are ignored, because the dialog needs an activity window.
    if (this is Activity) {
        // The earlier dialog is dismissed before its reference is overwritten, so it is not left
        // showing with nothing to close it.
        loadingDialog?.dismiss()
        loadingDialog = FullLoadingDialog(this)
        loadingDialog?.show()
    }
}

fun Context.dismissLoading() {
    // Calling this twice, or with nothing showing, does nothing.
    loadingDialog?.dismiss()
    loadingDialog = null
}

/**
 * 安全的销毁dialog
 */
fun Activity.safeDismiss(dialog: Dialog?) {
    // Returns early while the activity is finishing or destroyed, so dismiss is never called on a
    // window being torn down.
    if (isFinishing) return
    if (isDestroyed) return
    if (dialog == null) return
    if (dialog.isShowing) dialog.dismiss()
}

/**
 * toast短提示
 */
fun showToast(msg: String) {
    runOnMainThread {
        topActivity?.let {
            Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
        } ?: Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * toast长提示
 */
fun showToastLong(msg: String) {
    runOnMainThread {
        topActivity?.let {
            Toast.makeText(it, msg, Toast.LENGTH_LONG).show()
        } ?: Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show()
    }
}

/**
 * toast短提示
 */
fun showToast(msgId: Int) {
    // Unlike the String overloads, this does not switch threads, so it must be called on the main
    // thread.
    topActivity?.let {
        Toast.makeText(it, msgId, Toast.LENGTH_SHORT).show()
    } ?: Toast.makeText(appContext, msgId, Toast.LENGTH_SHORT).show()
}

/**
 * toast短提示
 */
fun showToast(msgId: Int, reMsg: Any) {
    // reMsg is passed as the single format argument of the string resource.
    val context = topActivity ?: appContext
    Toast.makeText(
        context,
        context.getString(msgId, reMsg),
        Toast.LENGTH_SHORT
    ).show()
}

/**
 * toast短提示,拼接消息
 */
fun showToast(msgId: Int, splicingMsg: String) {
    val context = topActivity ?: appContext
    val text = context.getString(msgId)
    // Example: with text "Error" and splicingMsg "404" the toast reads "Error:404"; with an empty
    // splicingMsg it reads "Error".
    val msg = if (splicingMsg.isEmpty()) text else text + ":" + splicingMsg
    Toast.makeText(
        context,
        msg,
        Toast.LENGTH_SHORT
    ).show()
}


/**
 * 调试入口，测试用
 */
fun Activity.addDebugView() {
    val debugView = TextView(this).apply {
        text = "Debug"
        setTextColor(Color.WHITE)
        setBackgroundColor(0x80000000.toInt())
        setPadding(20, 10, 20, 10)
        // The method reference fits OnClickListener's (View) -> Unit signature; the clicked view
        // is not used.
        setOnClickListener(::openSettingDialog)
    }
    (window.decorView as ViewGroup).addView(
        debugView,
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL)
    )
}

private fun openSettingDialog(view: View) {
    SettingDialog(UnityPlayerActivity.currentActivity).show()
}
