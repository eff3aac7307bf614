/*
 * A full-screen Dialog with a transparent, undimmed background that shows the current coin count
 * and one guide button. The button runs an optional callback and then dismisses the dialog. Each
 * start clears the stored needAdsNum flag and calls GameHelper.removeAds. setGuideAction returns
 * the dialog itself, so it can be chained before show.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.widgets.StrokeText
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.setFullScreen

class WdTipsDialog(activity: Activity) : Dialog(activity) {
    private var mGuideAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full-screen setup runs on the window before super.onCreate and before any content is
        // set.
        window?.let { setFullScreen(it) }

        super.onCreate(savedInstanceState)
        // Taps outside the dialog do not dismiss it, so the guide button is the on-screen way out.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_wd_tips)

        // After the content is set, the window is stretched to fill the screen with no background
        // or dim, so the screen underneath stays fully visible around the layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)

        findViewById<View>(R.id.img_guide_num_2).onDelayClick {
            // If setGuideAction was never called, the button only dismisses the dialog.
            mGuideAction?.invoke()
            dismiss()
        }

        findViewById<StrokeText>(R.id.num).text = GameHelper.mCoin.toString()
    }

    /**
     * Runs on every show rather than only at first creation, so the flag is cleared and removeAds
     * is called each time.
     */
    override fun onStart() {
        super.onStart()
        CommonMMKV.needAdsNum = false
        GameHelper.removeAds()
    }

    /**
     * Returns this for chaining, e.g. WdTipsDialog(activity).setGuideAction { ... }.show().
     */
    fun setGuideAction(onAction: () -> Unit): WdTipsDialog {
        mGuideAction = onAction
        return this
    }
}
