/*
 * Plays a one-shot Lottie animation over a window's content. A Window extension creates a
 * CoinAnim, adds it to the decor view at full width, and asks it to play one of its two inflated
 * animation views. When that animation ends, the view hides itself and runs the supplied callback,
 * which detaches the overlay again.
 */
package com.zenletia.fruitmatch.ui.widgets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.zenletia.fruitmatch.R

class CoinAnim @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this with attachToRoot true makes the dialog_anim layout this view's children,
        // so the findViewById calls for canim and danim below search it.
        LayoutInflater.from(context).inflate(R.layout.dialog_anim, this, true)
    }

    fun showCoin(finish:()->Unit) {
        val anim = this.findViewById<LottieAnimationView>(R.id.canim)
        anim.visibility = View.VISIBLE
        anim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                anim.visibility = View.GONE
                finish.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        anim.playAnimation()
    }

    fun showDcoin(finish:()->Unit) {
        val anim = this.findViewById<LottieAnimationView>(R.id.danim)
        anim.visibility = View.VISIBLE
        anim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                anim.visibility = View.GONE
                finish.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        anim.playAnimation()
    }
}

// Overlays the coin animation on the window and removes it once it finishes
fun Window.showCoinAnim(context: Context) {
    var anim = CoinAnim(context)
    val params = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // The cast is needed because Window.decorView is typed as View, while addView and removeView
    // live on ViewGroup.
    val decorView = decorView as ViewGroup
    decorView.addView(anim, params)
    // Removing the overlay in the finish callback keeps it on screen exactly until onAnimationEnd
    // fires, and each call uses its own fresh CoinAnim instance.
    anim.showCoin {
        decorView.removeView(anim)
    }
}

/**
 * Same flow as showCoinAnim, but plays the danim view through showDcoin.
 */
fun Window.showDcoinAnim(context: Context) {
    var anim = CoinAnim(context)
    val params = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val decorView = decorView as ViewGroup
    decorView.addView(anim, params)
    anim.showDcoin {
        decorView.removeView(anim)
    }
}
