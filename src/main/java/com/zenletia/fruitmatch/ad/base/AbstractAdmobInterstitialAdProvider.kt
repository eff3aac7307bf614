/*
 * Loads and shows one AdMob interstitial at a time. interstitialAd is the cached ad, and two flags
 * track loading and showing. loadAd fills the cache unless a request is pending or an ad is
 * already held. showAd uses up the cached ad, and its dismiss callback empties the cache and
 * schedules a new load two seconds later. A show attempt with an empty cache reports failure and
 * starts a load. Subclasses supply only the ad unit and the type.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.LogUtil

abstract class AbstractAdmobInterstitialAdProvider : AbstractAdProvider() {

    var interstitialAd: InterstitialAd? = null
    /**
     * Set just before the request and cleared in both load callbacks, so only one request is in
     * flight at a time.
     */
    var interstitialAdIsLoading = false
    /**
     * True from just before show() until the ad is dismissed or fails to show.
     * onAdShowedFullScreenContent leaves it unchanged.
     */
    var isShowingInterstitialAd: Boolean = false

    override fun adIsShow(): Boolean {
        return isShowingInterstitialAd
    }

    override fun isAdAvailable(): Boolean {
        LogUtil.i("AdLog", "${adType()} 是否准备好:${interstitialAd != null}")
        return interstitialAd != null
    }

    override fun loadAd(listener: AdListener?, reTry: Boolean) {
        LogUtil.i("AdLog", "${adType()} 开始加载插屏广告")
        // On this early return the listener passed in gets neither onAdLoaded nor onAdLoadFail.
        if (interstitialAdIsLoading || interstitialAd != null) {
            LogUtil.i(
                "AdLog",
                "${adType()} 插屏广告正在请求中${interstitialAdIsLoading} 或者已经存在${interstitialAd}，返回 "
            )
            return
        }
        interstitialAdIsLoading = true
        // Request a new ad.
        val adRequest = AdRequest.Builder().build()
        // The result arrives asynchronously. The listener is captured for this request, so only
        // the caller that started this load hears its outcome.
        InterstitialAd.load(
            appContext,
            getAdUnit(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtil.e(
                        "AdLog",
                        "${adType()} 插屏广告请求失败,error message :${adError.message}"
                    )
                    interstitialAd = null
                    interstitialAdIsLoading = false
                    listener?.onAdLoadFail()
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    LogUtil.i("AdLog", "${adType()} 插屏广告请求成功,ad:$ad")
                    interstitialAd = ad
                    interstitialAdIsLoading = false
                    listener?.onAdLoaded()
                }
            })
    }

    override fun showAd(
        activity: Activity,
        placement: String?,
        customData: String?,
        listener: AdListener?
    ) {
        LogUtil.i("AdLog", "${adType()} 准备显示插屏广告:${interstitialAd}")
        if (isShowingInterstitialAd) {
            LogUtil.e("AdLog", "${adType()} 正在显示插屏广告，返回")
            listener?.onShowAdFail()
            return
        }
        if (interstitialAd == null) {
            LogUtil.e("AdLog", "${adType()} 显示插屏广告时找不到广告")
            listener?.onShowAdFail()
            // Called with no arguments, so it takes the defaults declared in AbstractAdProvider: a
            // null listener and reTry false.
            loadAd()
            return
        }
        // The callback is installed on each show, so close and failure events go to this call's
        // listener rather than an earlier caller's.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                LogUtil.i("AdLog", "${adType()} 插屏广告显示完毕，关闭广告界面")
                // The cache is emptied before the delayed reload so that the guard in loadAd lets
                // the new request through.
                interstitialAd = null
                isShowingInterstitialAd = false
                listener?.onAdClosed()
                // After the 2000 ms delay the load runs on the main thread with no listener, so
                // nobody is told when the next ad is ready.
                Handler(Looper.getMainLooper()).postDelayed({
                    loadAd()
                }, 2000)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                LogUtil.i(
                    "AdLog",
                    "${adType()} 插屏广告显示错误:${adError.message}"
                )
                isShowingInterstitialAd = false
                interstitialAd = null
                listener?.onShowAdFail()
            }

            override fun onAdShowedFullScreenContent() {
                LogUtil.i("AdLog", "${adType()} 插屏广告显示成功")
                // Stores the show time in persistent storage under a key that the rewarded
                // interstitial provider also writes, so both ad kinds share one last-shown
                // timestamp.
                CommonMMKV.put(
                    "KEY_INTERSTITIAL_AD_SHOW_TIME",
                    System.currentTimeMillis()
                )
                listener?.onAdShowed()
            }
        }
        // Set before show() so that a second showAd call made before any callback is rejected by
        // the check above.
        isShowingInterstitialAd = true
        interstitialAd?.show(activity)
    }

    override fun destroyAd() {
        interstitialAd = null
    }

    /**
     * AdMob ad unit id used for every load request of the subclass.
     */
    abstract fun getAdUnit(): String
}
