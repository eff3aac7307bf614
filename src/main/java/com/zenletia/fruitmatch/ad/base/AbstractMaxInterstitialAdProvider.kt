/*
 * Wraps one AppLovin MAX interstitial ad unit, supplied by subclasses through getAdUnit, behind
 * the AbstractAdProvider load, show and destroy contract. loadAd lazily builds a single
 * MaxInterstitialAd whose callback object reads and writes this provider's fields, so SDK events
 * reach whichever AdListener is held in adListener when they arrive. The loading and showing flags
 * block overlapping loads and shows. Close and failure callbacks drop adListener, except a load
 * failure that is retried. Call loadAd before showAd; destroyAd drops the instance so the next
 * load builds a new one.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.stat.logAdImpression
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.LogUtil

abstract class AbstractMaxInterstitialAdProvider : AbstractAdProvider() {
    /**
     * Created once by createInsAd and reused for every load and show until destroyAd sets it back
     * to null.
     */
    var maxInterstitialAd: MaxInterstitialAd? = null
    /**
     * True from an accepted loadAd until onAdLoaded or onAdLoadFailed; while true, further loadAd
     * calls are ignored.
     */
    var maxInterstitialAdIsLoading = false
    var isShowingMaxInterstitialAd = false
    var adListener: AdListener? = null
    /**
     * Set by each accepted loadAd; when true, one load failure triggers exactly one more loadAd
     * with reTry false, so at most two attempts are made.
     */
    var reTry = false
    abstract fun getAdUnit(): String
    override fun adIsShow(): Boolean {
        return isShowingMaxInterstitialAd
    }

    override fun isAdAvailable(): Boolean {
        LogUtil.i("AdLog", adType() + " 是否准备好:" + maxInterstitialAd?.isReady)
        return maxInterstitialAd != null && maxInterstitialAd!!.isReady
    }
    /**
     * Does nothing if an instance exists, so the callback object is attached only once per
     * instance.
     */
    private fun createInsAd() {
        if (maxInterstitialAd == null) {
            maxInterstitialAd = MaxInterstitialAd(getAdUnit(), appContext)
            maxInterstitialAd!!.setListener(object : MaxAdListener{
                override fun onAdLoaded(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max插页广告请求成功,ad:" + ad)
                    maxInterstitialAdIsLoading = false
                    adListener?.onAdLoaded()
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max插页广告显示成功 ${ad.revenue}")
                    // 记录插页广告全局展示时间
                    CommonMMKV.put("KEY_INTERSTITIAL_AD_SHOW_TIME", System.currentTimeMillis())
                    adListener?.onAdShowed()
                    StatisticUtil.adRevenue(ad.revenue)
                    logAdImpression(ad)
                }

                // The showing flag is cleared before notifying, so code in onAdClosed already sees
                // adIsShow() as false; the listener is then dropped so it gets no later events.
                override fun onAdHidden(ad: MaxAd) {
                    LogUtil.i("AdLog", adType() + " max插页广告显示完毕，关闭广告界面")
                    isShowingMaxInterstitialAd = false
                    adListener?.onAdClosed()
                    adListener = null
                }

                // The loading flag is cleared before retrying because loadAd would otherwise see a
                // load in progress and skip it. Example: loadAd(l, true) fails, loadAd(l, false)
                // runs, and a second failure calls l.onAdLoadFail().
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    LogUtil.e("AdLog", adType() + " max插页广告请求失败,error message :" + adUnitId + " error:" + error + "  reTry:" + reTry)
                    maxInterstitialAdIsLoading = false
                    if (reTry) {
                        loadAd(adListener, false)
                    } else {
                        adListener?.onAdLoadFail()
                        adListener = null
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd, adError: MaxError) {
                    LogUtil.e("AdLog", adType() + " max插页广告显示错误:" + adError.message)
                    isShowingMaxInterstitialAd = false
                    adListener?.onShowAdFail()
                    adListener = null
                }

                override fun onAdClicked(ad: MaxAd) {
                }

            })
        }
    }
    override fun loadAd(listener: AdListener?, reTry: Boolean) {
        LogUtil.i("AdLog", adType() + " 开始加载max插页广告")
        // Skipped while a load is in flight or a ready ad is cached; in that case the passed
        // listener is neither stored nor called back.
        if (!maxInterstitialAdIsLoading
            && !(maxInterstitialAd != null && maxInterstitialAd!!.isReady)
        ) {
            maxInterstitialAdIsLoading = true
            this@AbstractMaxInterstitialAdProvider.reTry = reTry
            adListener = listener
            createInsAd()
            maxInterstitialAd?.loadAd()
        } else {
            LogUtil.i(
                "AdLog",
                adType() + "  max插页广告正在请求中" + maxInterstitialAdIsLoading + " 或者已经存在" + maxInterstitialAd?.isReady + "，返回 "
            )
        }
    }

    override fun showAd(activity:Activity,placement: String?,customData:String?,listener: AdListener?) {
        LogUtil.i("AdLog", adType() + " 准备显示max插页广告:" + maxInterstitialAd?.isReady)
        // A second call while an ad is on screen fails at once and leaves the current adListener
        // untouched; placement and customData are not used.
        if (isShowingMaxInterstitialAd) {
            LogUtil.e("AdLog", adType() + " 正在显示max插页广告，返回")
            listener?.onShowAdFail()
            return
        }
        if (maxInterstitialAd != null && maxInterstitialAd!!.isReady) {
            // Replaces any listener stored by loadAd, so from here on only the show listener gets
            // the callbacks.
            adListener = listener
            // Set before showing, so a failure reported during showAd can reset it; stays true
            // until onAdHidden or onAdDisplayFailed resets it.
            isShowingMaxInterstitialAd = true
            maxInterstitialAd?.showAd(activity)
        } else {
            LogUtil.e("AdLog", adType() + " 显示max插页广告时找不到广告")
            listener?.onShowAdFail()
            // With no ready ad the caller is told of the failure at once, and a load with one
            // retry starts using the listener already held in adListener.
            loadAd(adListener, true)
        }
    }

    /**
     * Afterwards isAdAvailable returns false and the next loadAd creates a fresh instance with a
     * new callback object.
     */
    override fun destroyAd() {
        maxInterstitialAd?.destroy()
        maxInterstitialAd = null
        adListener = null
    }
}
