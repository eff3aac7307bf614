/*
 * Creates an AppLovin MAX banner for the subclass's ad unit and pins it 50 dp high across the
 * bottom of the activity's decor view. It then loads the banner and forwards each paid revenue
 * value to statistics. destroyAd destroys the view and forgets it.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.stat.StatisticUtil

abstract class AbstractMaxBannerAdProvider : AbstractBannerAdProvider() {
    var adView: MaxAdView? = null

    override fun showAd(activity: Activity) {
        // Each call creates a new view and overwrites adView, and this method does not destroy a
        // view from an earlier call.
        adView = MaxAdView(adUnit, appContext)
        adView?.let {
            addToWindow(activity, it)
            it.loadAd()
            it.setRevenueListener(object : MaxAdRevenueListener {
                override fun onAdRevenuePaid(ad: MaxAd) {
                    StatisticUtil.adRevenue(ad.revenue)
                }
            })
        }
    }

    private fun addToWindow(activity: Activity, adView: MaxAdView) {
        val heightDp = 50
        val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)
        adView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            heightPx
        ).apply {
            gravity = Gravity.BOTTOM
        }
        // The decor view is a FrameLayout, so the FrameLayout params with bottom gravity apply.
        // The banner sits over the activity's content instead of being part of its layout.
        val rootView =
            activity.window.decorView as ViewGroup
        rootView.addView(adView)
    }

    override fun destroyAd() {
        adView?.destroy()
        adView = null
    }

    abstract val adUnit: String
}
