/*
 * Wraps an AppLovin MAX rewarded ad for subclasses that supply the ad unit and ad type. loadAd
 * lazily builds one MaxRewardedAd, attaches a single listener to it and requests an ad. The
 * listener callbacks then clear the loading and showing flags, forward events to the stored
 * AdListener and log statistics. showAd only plays an ad that is already ready; otherwise it
 * reports failure and starts a reload. The flags and the adListener field are shared between the
 * public methods and the callbacks, and the callbacks decide when the listener is dropped.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.stat.logAdImpression
import com.zenletia.fruitmatch.stat.logVideoRequestEvent
import com.zenletia.fruitmatch.stat.logVideoRequestFailEvent
import com.zenletia.fruitmatch.stat.logVideoRequestFinishEvent
import com.zenletia.fruitmatch.stat.logVideoRequestSucceedEvent
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.LogUtil

abstract class AbstractMaxRewardedAdProvider : AbstractAdProvider() {

    /**
     * Created lazily by createRewardedAd and reused for every load and show until destroyAd sets
     * it back to null.
     */
    var maxRewardedAd: MaxRewardedAd? = null
    /**
     * Receives the callbacks of the current request or display. It is replaced by each accepted
     * loadAd and each successful showAd, and cleared after a close, a display failure or a final
     * load failure.
     */
    var adListener: AdListener? = null
    /**
     * Keeps loadAd from starting a second request while one is pending; both load callbacks reset
     * it.
     */
    var maxRewardedAdIsLoading = false
    var isShowingMaxRewardedAd = false
    /**
     * Read by onAdLoadFailed: true allows one more request, which is made with false so the chain
     * stops after a single retry.
     */
    var reTry = false
    abstract fun getAdUnit():String

    override fun adIsShow(): Boolean {
        return isShowingMaxRewardedAd
    }

    override fun isAdAvailable(): Boolean {
        LogUtil.i("AdLog", "${adType()} 是否准备好:${maxRewardedAd?.isReady}")
        return maxRewardedAd != null && maxRewardedAd!!.isReady
    }

    private fun createRewardedAd() {
        // The listener is attached only when the instance is first made, so repeated loads do not
        // stack listeners.
        if (maxRewardedAd == null) {
            maxRewardedAd = MaxRewardedAd.getInstance(
                getAdUnit(), appContext.applicationContext
            )
            if (maxRewardedAd == null) {
                return
            }
            maxRewardedAd!!.setListener(object : MaxRewardedAdListener {

                override fun onAdLoaded(ad: MaxAd) {
                    //获取成功
                    LogUtil.i("AdLog", "${adType()} max激励广告请求成功,ad:$ad")
                    maxRewardedAdIsLoading = false
                    adListener?.onAdLoaded()
                    logVideoRequestSucceedEvent(adType())
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    LogUtil.i("AdLog", "${adType()} max激励广告显示成功")
                    // Records the display time in milliseconds under this shared key.
                    CommonMMKV.put(
                        "KEY_INTERSTITIAL_AD_SHOW_TIME",
                        System.currentTimeMillis()
                    )
                    adListener?.onAdShowed()
                    logAdImpression(ad)
                }

                override fun onAdClicked(ad: MaxAd) {
                    //点击广告
                }

                override fun onAdHidden(ad: MaxAd) {
                    LogUtil.i("AdLog", "${adType()} max激励广告显示完毕，关闭广告界面")
                    // Frees showAd for the next display and drops the listener, so later callbacks
                    // reach no one until a new listener is set.
                    isShowingMaxRewardedAd = false
                    adListener?.onAdClosed()
                    adListener = null
                    //广告关闭
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    //获取失败
                    LogUtil.e(
                        "AdLog",
                        "${adType()} max激励广告请求失败,error message :$adUnitId error:$error reTry:$reTry"
                    )
                    // Must be cleared before the retry, or loadAd's guard would return at once.
                    // Example: the first failure with reTry true calls loadAd with false; if that
                    // request fails too, onAdLoadFail is reported.
                    maxRewardedAdIsLoading = false
                    if (reTry) {
                        loadAd(adListener, false)
                    } else {
                        adListener?.onAdLoadFail()
                        adListener = null
                    }
                    logVideoRequestFailEvent(adType(),error.message)
                }

                override fun onAdDisplayFailed(ad: MaxAd, adError: MaxError) {
                    //展示失败
                    LogUtil.e("AdLog", "${adType()} max激励广告显示错误:${adError.message}")
                    isShowingMaxRewardedAd = false
                    adListener?.onShowAdFail()
                    adListener = null
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    //获得奖励
                    LogUtil.e("AdLog", "${adType()} max激励广告获取奖励,MaxAd :$ad,MaxReward:$reward ${ad.revenue}")
                    // The showing flag is cleared here as well as in onAdHidden, whichever
                    // callback comes first.
                    isShowingMaxRewardedAd = false
                    adListener?.onUserRewarded()
                    DcoinTaskHelper.finishSingleTaskSeeVideo()
                    StatisticUtil.adRevenue(ad.revenue)
                    logVideoRequestFinishEvent(adType())
                }
            })

        }
    }

    override fun loadAd(listener: AdListener?, reTry: Boolean) {
        LogUtil.i("AdLog", "${adType()} 开始加载max激励广告")
        // Duplicate calls are ignored, and their listener is not stored.
        if (maxRewardedAdIsLoading || maxRewardedAd?.isReady == true) {
            LogUtil.i(
                "AdLog",
                "${adType()}  max激励广告正在请求中${maxRewardedAdIsLoading} 或者已经存在${maxRewardedAd?.isReady}，返回 "
            )
            return
        }
        // Qualified because the parameter has the same name as the field.
        this@AbstractMaxRewardedAdProvider.reTry = reTry
        maxRewardedAdIsLoading = true
        adListener = listener
        createRewardedAd()
        maxRewardedAd?.loadAd()
        logVideoRequestEvent(adType())
    }

    override fun showAd(
        activity: Activity,
        placement: String?,
        customData: String?,
        listener: AdListener?
    ) {
        LogUtil.i("AdLog", "${adType()} 准备显示max激励广告:${maxRewardedAd?.isReady}")
        // A second show while one is on screen fails at once and leaves the current listener in
        // place.
        if (isShowingMaxRewardedAd) {
            LogUtil.e("AdLog", "${adType()} 正在显示max激励广告，返回")
            listener?.onShowAdFail()
            return
        }
        if (maxRewardedAd != null && maxRewardedAd!!.isReady) {
            adListener = listener
            // Set before showAd(), so a failure reported during display can reset it.
            isShowingMaxRewardedAd = true
            // With no placement, the enum constant's name, for example MAX_REWARDED_PASS, is
            // passed as the placement.
            maxRewardedAd?.showAd(placement ?: adType().name, customData, activity)
        } else {
            LogUtil.e("AdLog", "${adType()} 显示max激励广告时找不到广告")
            listener?.onShowAdFail()
            // Starts a reload with one retry allowed, handing over the listener held in the field
            // rather than the one passed in.
            loadAd(adListener, true)
        }
    }

    override fun destroyAd() {
        // Nulling the instance makes the next loadAd build a fresh one with a new listener.
        maxRewardedAd?.destroy()
        maxRewardedAd = null
        adListener = null
    }

}
