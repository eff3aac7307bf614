/*
 * Loads and shows one AdMob rewarded interstitial at a time, and finishes a video-watching task
 * when the user earns the reward. The cached ad and the loading and showing flags follow the same
 * cycle as the plain interstitial provider. loadAd fills the cache unless a request is pending or
 * an ad is held. showAd uses up the cached ad. Dismissal empties the cache and reloads after two
 * seconds. Subclasses supply only the ad unit and the type.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.LogUtil

abstract class AbstractAdmobRewardedInterstitialAdProvider : AbstractAdProvider() {

    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * Set before the request and cleared by both load callbacks, so concurrent loads are never
     * started.
     */
    var rewardedInterstitialAdIsLoading = false
    /**
     * True from just before show() until dismissal or a show failure, and reported by adIsShow.
     */
    var isShowingRewardedInterstitialAd: Boolean = false

    override fun isAdAvailable(): Boolean {
        LogUtil.i("AdLog", "${adType()} 是否准备好:${rewardedInterstitialAd != null}")
        return rewardedInterstitialAd != null
    }

    override fun loadAd(listener: AdListener?, reTry: Boolean) {
        LogUtil.i("AdLog", "${adType()} 开始加载插页式激励广告")
        // On this early return the given listener receives no load callback at all.
        if (rewardedInterstitialAdIsLoading || rewardedInterstitialAd != null) {
            LogUtil.i(
                "AdLog",
                "${adType()} 插页式激励广告正在请求中${rewardedInterstitialAdIsLoading} 或者已经存在${rewardedInterstitialAd}，返回"
            )
            return
        }
        rewardedInterstitialAdIsLoading = true
        // Request a new ad.
        val adRequest = AdRequest.Builder().build()
        // The result arrives asynchronously, and only this request's listener is notified of
        // success or failure.
        RewardedInterstitialAd.load(
            appContext,
            getAdUnit(),
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtil.e(
                        "AdLog",
                        "${adType()} 插页式激励广告请求失败,error message :${adError.message}"
                    )
                    rewardedInterstitialAd = null
                    rewardedInterstitialAdIsLoading = false
                    listener?.onAdLoadFail()
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    LogUtil.i("AdLog", "${adType()} 插页式激励广告请求成功,ad:$ad")
                    rewardedInterstitialAd = ad
                    rewardedInterstitialAdIsLoading = false
                    listener?.onAdLoaded()
                }
            })
    }

    override fun adIsShow(): Boolean {
        return isShowingRewardedInterstitialAd
    }

    override fun showAd(
        activity: Activity,
        placement: String?,
        customData: String?,
        listener: AdListener?
    ) {
        LogUtil.i(
            "AdLog",
            "${adType()} 准备显示插页式激励广告:${rewardedInterstitialAd}"
        )
        if (isShowingRewardedInterstitialAd) {
            LogUtil.e("AdLog", "${adType()} 正在显示插页式激励广告，返回")
            listener?.onShowAdFail()
            return
        }
        if (rewardedInterstitialAd == null) {
            LogUtil.e("AdLog", "${adType()} 显示插页式激励广告时找不到广告")
            listener?.onShowAdFail()
            // Starts a fresh load using the defaults from AbstractAdProvider, with no listener and
            // reTry false.
            loadAd()
            return
        }
        // A new callback object is set on each show so that this call's listener gets the close,
        // show and failure events.
        rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                LogUtil.i("AdLog", "${adType()} 插页式激励广告显示完毕，关闭广告界面")
                // The cache is emptied first so that the guard in loadAd allows the delayed reload
                // through.
                rewardedInterstitialAd = null
                isShowingRewardedInterstitialAd = false
                listener?.onAdClosed()
                // After 2000 ms the reload runs on the main looper with no listener attached.
                Handler(Looper.getMainLooper()).postDelayed({
                    loadAd()
                }, 2000)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                LogUtil.e(
                    "AdLog",
                    "${adType()} 插页式激励广告显示错误:${adError.message}"
                )
                isShowingRewardedInterstitialAd = false
                rewardedInterstitialAd = null
                listener?.onShowAdFail()
            }

            override fun onAdShowedFullScreenContent() {
                LogUtil.i("AdLog", "${adType()} 插页式激励广告显示成功")
                // Writes the same timestamp key as the interstitial provider, so both providers
                // update one shared last-shown time.
                CommonMMKV.put(
                    "KEY_INTERSTITIAL_AD_SHOW_TIME",
                    System.currentTimeMillis()
                )
                listener?.onAdShowed()
            }
        }
        // Marked as showing before show() so that repeated showAd calls fail fast until a callback
        // resets the flag.
        isShowingRewardedInterstitialAd = true
        // The lambda is the reward callback. It fires only when the user earns the reward,
        // separately from the show and dismiss callbacks, and it marks the video-watching task as
        // done.
        rewardedInterstitialAd?.show(activity) {
            LogUtil.e(
                "AdLog",
                "${adType()} 插页式激励广告获取奖励,RewardItem :${it}"
            )
            DcoinTaskHelper.finishSingleTaskSeeVideo()
        }
    }

    override fun destroyAd() {
        rewardedInterstitialAd = null
    }

    /**
     * AdMob ad unit id used for each rewarded interstitial request.
     */
    abstract fun getAdUnit(): String
}
