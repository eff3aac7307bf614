/*
 * Runs a two-tap tutorial step over a full-screen, transparent dialog. Tapping btn_dcoin hides the
 * tab and the mask and fires the tab callback; one second later the mask and guide_group come
 * back. Tapping btn_guide_3 plays a Lottie coin animation. When it ends, the add-number callback
 * runs, then the guide callback, and then the dialog dismisses. All three callbacks come from
 * setGuideAction, and any that is unset is skipped.
 */
package com.zenletia.fruitmatch.ui.dialog.guide

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.setFullScreen

/**
 * 3号引导
 */
class Guide3Dialog(context: Context) : ComponentDialog(context) {

    private var mAddNumAction: (() -> Unit)? = null
    private var mGuideAction: (() -> Unit)? = null
    private var mTabAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { setFullScreen(it) }
        setContentView(R.layout.dialog_guide_3)
        setCanceledOnTouchOutside(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent);
        window?.setDimAmount(0f)
        initView()
    }

    private fun initView() {
        // The count is read only once, at creation, so it does not change when the add-number
        // callback runs.
        findViewById<TextView>(R.id.dcoin).text = GameHelper.mDcoin.toString()

        findViewById<View>(R.id.btn_dcoin).onDelayClick {
            showAdd()
        }

        findViewById<View>(R.id.btn_guide_3).onDelayClick {
            showAnim()
        }
    }

    private fun showAdd() {
        findViewById<ViewGroup>(R.id.tab).visibility = View.GONE
        findViewById<View>(R.id.mask).visibility = View.GONE
        mTabAction?.invoke()
        // Posted to the main looper, so the views come back on the UI thread 1000 ms after the tab
        // callback.
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<View>(R.id.mask).visibility = View.VISIBLE
            findViewById<Group>(R.id.guide_group).visibility = View.VISIBLE
        }, 1000L)
    }

    private fun showAnim() {
        findViewById<Group>(R.id.guide_group).visibility = View.GONE
        findViewById<View>(R.id.mask).visibility = View.GONE
        val coinAnimView = findViewById<LottieAnimationView>(R.id.coin_anim)
        coinAnimView.visibility = View.VISIBLE
        coinAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Nothing happens until the animation completes, and cancellation does nothing, so a
            // cancelled animation leaves the dialog open.
            override fun onAnimationEnd(animation: Animator) {
                coinAnimView.visibility = View.GONE
                mAddNumAction?.invoke()
                mGuideAction?.invoke()
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        coinAnimView.playAnimation()
    }

    /**
     * Arguments map by name: onAction to mGuideAction, onAddAction to mAddNumAction, and
     * onTabAction to mTabAction.
     */
    fun setGuideAction(onAction: () -> Unit, onAddAction: () -> Unit, onTabAction: () -> Unit): Guide3Dialog {
        mGuideAction = onAction
        mAddNumAction = onAddAction
        mTabAction = onTabAction
        return this
    }

    override fun onBackPressed() {
    }
}
