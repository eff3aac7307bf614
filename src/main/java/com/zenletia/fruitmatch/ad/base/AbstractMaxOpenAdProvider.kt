/*
 * Wraps one AppLovin MAX app-open ad unit, chosen by subclasses through getAdUnit, behind the
 * AbstractAdProvider load, show and destroy contract. loadAd lazily builds a single MaxAppOpenAd
 * whose callback object works on this provider's fields, so events go to whatever AdListener
 * adListener holds when they arrive. openAdIsLoading and isShowingMaxOpenAd block overlapping
 * loads and shows. Closing an ad immediately starts loading the next one, so an ad can be ready
 * for the following show without the caller asking.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.stat.logAdImpression
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.LogUtil

abstract class AbstractMaxOpenAdProvider : AbstractAdProvider() {
    /**
     * Built once by createOpenAd and reused across loads and shows until destroyAd sets it to
     * null.
     */
    var appOpenAd: MaxAppOpenAd? = null
    /**
     * True from an accepted loadAd until onAdLoaded or onAdLoadFailed; while true, loadAd returns
     * without doing anything.
     */
    var openAdIsLoading = false
    var isShowingMaxOpenAd = false
    var adListener: AdListener? = null
    /**
     * When true, a failed load is repeated once with reTry false, giving at most two attempts per
     * call.
     */
    var reTry = false

    abstract fun getAdUnit(): String

    override fun adIsShow(): Boolean {
        return isShowingMaxOpenAd
    }

    override fun isAdAvailable(): Boolean {
        LogUtil.i("AdLog", adType() + " 是否准备好:" + appOpenAd?.isReady())
        return appOpenAd != null && appOpenAd!!.isReady
    }

    /**
     * Only the first call after creation or destroyAd builds the ad and attaches the callbacks;
     * later calls reuse them.
     */
    private fun createOpenAd() {
        if (appOpenAd == null) {
            appOpenAd = MaxAppOpenAd(getAdUnit(), appContext)
            appOpenAd!!.setListener(object : MaxAdListener {

                override fun onAdLoaded(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max开屏广告请求成功,ad:" + ad)
                    openAdIsLoading = false
                    adListener?.onAdLoaded()
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max开屏广告显示成功 ${ad.revenue}")
                    // 记录插页广告全局展示时间
                    CommonMMKV.put("KEY_INTERSTITIAL_AD_SHOW_TIME", System.currentTimeMillis())
                    adListener?.onAdShowed()
                    StatisticUtil.adRevenue(ad.revenue)
                    logAdImpression(ad)
                }

                override fun onAdHidden(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max开屏广告显示完毕，关闭广告界面")
                    isShowingMaxOpenAd = false
                    adListener?.onAdClosed()
                    adListener = null
                    // Runs after adListener is cleared, so this reload is not tied to the listener
                    // of the ad just closed.
                    loadAd()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    LogUtil.e(
                        "AdLog",
                        adType() + " max开屏广告请求失败,error message :" + adUnitId + " error:" + error + " reTry:" + reTry
                    )
                    // Cleared before the retry so loadAd's in-flight guard lets the second attempt
                    // through. Example: loadAd(l, true) fails, loadAd(l, false) runs, and if that
                    // fails l.onAdLoadFail() is called.
                    openAdIsLoading = false
                    if (reTry) {
                        loadAd(adListener, false)
                    } else {
                        adListener?.onAdLoadFail()
                        adListener = null
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd, adError: MaxError) {
                    LogUtil.e("AdLog", adType() + " max开屏广告显示错误:" + adError.message)
                    isShowingMaxOpenAd = false
                    adListener?.onShowAdFail()
                    adListener = null
                }

                override fun onAdClicked(ad: MaxAd) {}
            })
        }
    }

    override fun loadAd(listener: AdListener?, reTry: Boolean) {
        LogUtil.i("AdLog", adType() + " 开始加载max开屏广告")
        // Ignored while a load is running or a ready ad exists; the passed listener is then
        // neither stored nor notified.
        if (!openAdIsLoading
            && !(appOpenAd != null && appOpenAd!!.isReady)
        ) {
            openAdIsLoading = true
            this@AbstractMaxOpenAdProvider.reTry = reTry
            adListener = listener
            createOpenAd()
            appOpenAd?.loadAd()
        } else {
            LogUtil.i(
                "AdLog",
                adType() + "  maxappOpenAd广告正在请求中" + openAdIsLoading + " 或者已经存在" + appOpenAd?.isReady + "，返回 "
            )
        }
    }

    override fun showAd(
        activity: Activity,
        placement: String?,
        customData: String?,
        listener: AdListener?
    ) {
        LogUtil.i("AdLog", adType() + " 准备显示max开屏广告:" + appOpenAd?.isReady)
        // A show while one is already on screen fails immediately without changing adListener;
        // placement, customData and activity are not passed to the SDK.
        if (isShowingMaxOpenAd) {
            LogUtil.e("AdLog", adType() + " 正在显示max开屏广告，返回")
            listener?.onShowAdFail()
            return
        }
        if (appOpenAd != null && appOpenAd!!.isReady) {
            // Takes over from any listener set by loadAd, so only the show listener hears display
            // and close events.
            adListener = listener
            // Set before showing, so a failure reported during showAd can reset it; reset only by
            // onAdHidden or onAdDisplayFailed.
            isShowingMaxOpenAd = true
            appOpenAd?.showAd()
        } else {
            LogUtil.e("AdLog", adType() + " 显示max开屏广告时找不到广告")
            listener?.onShowAdFail()
            // The caller is told of the failure first, then a load with one retry starts using the
            // listener already held in adListener.
            loadAd(adListener,true)
        }
    }

    /**
     * After this isAdAvailable returns false and the next loadAd creates a new instance with fresh
     * callbacks.
     */
    override fun destroyAd() {
        appOpenAd?.destroy()
        appOpenAd = null
        adListener = null
    }

}
