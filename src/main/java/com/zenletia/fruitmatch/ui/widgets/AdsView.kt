/*
 * Inflates a layout into this ConstraintLayout and fills its text view with a counter read from
 * CommonMMKV. The Window extensions attach such a view to the window's decor view and take it off
 * again. All constructors chain into the three-argument one, which inflates and then fills the
 * text. The count is read only when upAds runs, so callers must call it again to show a new value.
 */
package com.zenletia.fruitmatch.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.mmkv.CommonMMKV

class AdsView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        val from = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById call in upAds can find R.id.ads.
        from.inflate(R.layout.dialog_ads, this, true)
        upAds()
    }

    fun upAds() {
        val ads: TextView = findViewById(R.id.ads)
        ads.visibility = VISIBLE
        val text = ads.context.getString(R.string.ads_s_5, "${CommonMMKV.adsNum}")
        ads.text = text
    }
}

// Overlays the ads counter on the window until removeAds takes it off
fun Window.showAds(context: Context): AdsView {
    val ads = AdsView(context)
    val params = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    (decorView as ViewGroup).addView(ads, params)
    return ads
}

/**
 * Expects the exact instance that showAds returned, since removeView matches by reference.
 */
fun Window.removeAds(ads: AdsView) {
    (decorView as ViewGroup).removeView(ads)
}
