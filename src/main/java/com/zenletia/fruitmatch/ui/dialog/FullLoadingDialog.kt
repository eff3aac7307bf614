/*
 * A transparent full-screen loading dialog with a message and an optional auto-dismiss timeout.
 * The chained setters must be called before show(), because msg is read in onCreate and time in
 * onStart. A main-thread handler runs the timeout, which dismisses through the owning activity's
 * safeDismiss.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.util.safeDismiss
import com.zenletia.fruitmatch.util.setFullScreen
import android.app.Dialog

class FullLoadingDialog(activity: Activity) : Dialog(activity) {
    private var time = 0L
    private var msg = ""
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Checks isShowing, so a timer that fires after a manual dismiss does nothing.
     */
    private var runnable = Runnable {
        if (isShowing) {
            activity.safeDismiss(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.let {
            setFullScreen(it)
        }
        super.onCreate(savedInstanceState)
        // Touches outside do not close it, but the cancelable flag set by callers still lets the
        // back key dismiss it.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_loading)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.3f)
        findViewById<TextView>(R.id.msg).apply {
            text = msg
            visibility = View.VISIBLE
        }
    }

    /**
     * The time is in milliseconds; for example, 5000 from showAdLoading dismisses the dialog about
     * 5 s after onStart.
     */
    fun setTimeOut(time: Long): FullLoadingDialog {
        this.time = time
        return this
    }

    fun setMsg(msg: String): FullLoadingDialog {
        this.msg = msg
        return this
    }

    override fun onStart() {
        super.onStart()
        // The default of 0 means no auto-dismiss. The timer is posted anew on every onStart.
        handler.removeCallbacks(runnable)
        if (time > 0) {
            handler.postDelayed(runnable, time)
        }
    }
}
