/*
 * Shows one tutorial step as a full-screen dialog with a transparent, undimmed window, so the
 * screen underneath stays visible around the layout. A caller chains setGuideAction to supply a
 * callback. Tapping img_guide_num_2 runs that callback and then dismisses the dialog. Touches
 * outside the window and back presses leave it open.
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
 * 1号引导
 */
class Guide1Dialog(context: Context) : ComponentDialog(context) {

    private var mGuideAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { setFullScreen(it) }
        setContentView(R.layout.dialog_guide_1)
        setCanceledOnTouchOutside(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent);
        window?.setDimAmount(0f)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.img_guide_num_2).onDelayClick {
            // With no action set this step is skipped, and the tap still dismisses.
            mGuideAction?.invoke()
            dismiss()
        }
    }

    fun setGuideAction(onAction: () -> Unit): Guide1Dialog {
        mGuideAction = onAction
        return this
    }

    /**
     * The empty body means a back press delivered here does nothing.
     */
    override fun onBackPressed() {
    }
}
