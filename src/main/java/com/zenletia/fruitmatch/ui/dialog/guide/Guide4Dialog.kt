/*
 * Shows a tutorial step as a full-screen dialog with a transparent, undimmed window over the
 * current screen. setGuideAction stores a callback and returns the dialog for chaining. Tapping
 * btn_guide_4 runs the callback, if one is set, and then dismisses. Touches outside the window and
 * back presses leave the dialog open.
 */
package com.zenletia.fruitmatch.ui.dialog.guide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.setFullScreen

/**
 * 4号引導
 */
class Guide4Dialog(context: Context) : ComponentDialog(context) {

    private var mGuideAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { setFullScreen(it) }
        setContentView(R.layout.dialog_guide_4)
        setCanceledOnTouchOutside(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent);
        window?.setDimAmount(0f)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.btn_guide_4).onDelayClick {
            mGuideAction?.invoke()
            dismiss()
        }
    }

    fun setGuideAction(onAction: () -> Unit): Guide4Dialog {
        mGuideAction = onAction
        return this
    }

    /**
     * The empty body means a back press delivered here does nothing.
     */
    override fun onBackPressed() {
    }
}
