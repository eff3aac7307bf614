/*
 * Routes every ad request by AdType to one provider instance held in a fixed map, and records for
 * each type whether a load is in progress. Ad SDK setup runs at most once and loads only the
 * app-open ad; the grouped load helpers fetch the other types on request. Loads go through a
 * wrapping listener that clears the loading flag before forwarding each event. Shows check
 * readiness and pass the caller's listener straight to the provider. Banners sit outside the map
 * and get a new provider per call.
 */
package com.zenletia.fruitmatch.ad

import android.app.Activity

import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.ad.base.AbstractAdProvider
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.ad.category.MaxAppOpen
import com.zenletia.fruitmatch.ad.category.MaxGameBanner
import com.zenletia.fruitmatch.ad.category.MaxInterstitialFail
import com.zenletia.fruitmatch.ad.category.MaxInterstitialFiveTimes
import com.zenletia.fruitmatch.ad.category.MaxInterstitialPass
import com.zenletia.fruitmatch.ad.category.MaxRewardedFail
import com.zenletia.fruitmatch.ad.category.MaxRewardedFiveTimes
import com.zenletia.fruitmatch.ad.category.MaxRewardedNormalUserClick
import com.zenletia.fruitmatch.ad.category.MaxRewardedPass
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.util.LogUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object AdManagerCenter {
    /**
     * Guards initializeMobileAdsSdk; getAndSet makes repeated or concurrent calls return at once.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * True from a load request until its loaded or failed callback; types never requested read as
     * false in isLoading.
     */
    internal val loadingMap: MutableMap<AdType, Boolean> = ConcurrentHashMap<AdType,Boolean>()

    /**
     * Read from settings once, when this object is first used; when it is false, loadAd does
     * nothing.
     */
    private var enable = SettingMMKV.adEnable

    fun loadAppFiveTimesAd(reTry:Boolean = true){
        AdManagerCenter.loadAd(AdType.MAX_REWARDED_FIVE_TIMES,reTry = reTry)
        AdManagerCenter.loadAd(AdType.MAX_INTERSTITIAL_FIVE_TIMES,reTry = reTry)
    }

    fun loadAppPassAd(reTry:Boolean = true){
        AdManagerCenter.loadAd(AdType.MAX_REWARDED_PASS,reTry = reTry)
        AdManagerCenter.loadAd(AdType.MAX_INTERSTITIAL_PASS,reTry = reTry)
    }

    fun loadAppFailAd(reTry:Boolean = true){
        AdManagerCenter.loadAd(AdType.MAX_REWARDED_FAIL,reTry = reTry)
        AdManagerCenter.loadAd(type = AdType.MAX_INTERSTITIAL_FAIL,reTry = reTry)
    }

    fun loadNormalUserClickAd(reTry:Boolean = false) {
        AdManagerCenter.loadAd(AdType.MAX_REWARDED_NORMAL_USER_CLICK,reTry = reTry)

    }

    /**
     * Requests all eight provider types, app-open included.
     */
    fun loadAppAd(reTry:Boolean = false){
        providers.forEach { (adType, _) ->
            AdManagerCenter.loadAd(adType,reTry = reTry)
        }
    }


    /**
     * One long-lived provider per type; isAdAvailable, isShow and isAnyAdShow all read these same
     * instances.
     */
    private val providers: MutableMap<AdType, AbstractAdProvider> = mutableMapOf(
        AdType.MAX_APP_OPEN to MaxAppOpen(),
        AdType.MAX_REWARDED_FIVE_TIMES to MaxRewardedFiveTimes(),
        AdType.MAX_REWARDED_PASS to MaxRewardedPass(),
        AdType.MAX_REWARDED_FAIL to MaxRewardedFail(),
        AdType.MAX_INTERSTITIAL_FIVE_TIMES to MaxInterstitialFiveTimes(),
        AdType.MAX_INTERSTITIAL_PASS to MaxInterstitialPass(),
        AdType.MAX_INTERSTITIAL_FAIL to MaxInterstitialFail(),
        AdType.MAX_REWARDED_NORMAL_USER_CLICK to MaxRewardedNormalUserClick()
    )


    fun initializeMobileAdsSdk() {

        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        MobileAds.initialize(appContext) {
            LogUtil.i("AdLog", "Admob init finish:${it}")
        }

        AppLovinSdk.getInstance(appContext).setMediationProvider("max")
        //设置 AppLovin identifier
        if (GaRefererCode.isPayUser()){
            AppLovinSdk.getInstance(appContext).userIdentifier= CommonMMKV.did
        }

        AppLovinSdk.getInstance(appContext).initializeSdk { configuration ->
            LogUtil.i("AdLog", "AppLovin init finish:${configuration}")
            // AppLovin SDK is initialized, start loading ads
            AdManagerCenter.loadAd(AdType.MAX_APP_OPEN,reTry = false)
        }
    }

    fun isAdAvailable(type: AdType): Boolean {
        return providers[type]?.isAdAvailable()?:false
    }

    fun isAnyAdShow():Boolean{
        var show = false
        if (providers.isEmpty()) return show
        // Stops at the first provider that is showing; the banner is not in providers, so it is
        // never counted.
        for ((_,value)in providers){
            if (value.adIsShow()) {
                show = true
                break
            }
        }
        return show
    }

    fun isLoading(type: AdType): Boolean {
        return loadingMap[type]?:false
    }

    fun isShow(type: AdType):Boolean{
        return if (null!=providers[type]){
            providers[type]!!.adIsShow()
        }else{
            false
        }
    }

    /**
     * With the ad setting on, marks the type as loading and hands the provider a wrapper: load
     * results clear the flag first, then every event reaches listener if one was given. reTry is
     * passed through unchanged.
     */
    fun loadAd(type: AdType,listener: AdListener? = null, reTry:Boolean = false) {
        if (enable) {
            loadingMap[type] = true

            providers[type]?.loadAd(object : AdListener {

                override fun onAdLoaded() {
                    loadingMap[type] = false
                    listener?.onAdLoaded()
                }

                override fun onAdLoadFail() {
                    loadingMap[type] = false
                    listener?.onAdLoadFail()
                }

                override fun onAdShowed() {
                    listener?.onAdShowed()
                }

                override fun onAdClosed() {
                    listener?.onAdClosed()
                }

                override fun onUserRewarded() {
                    listener?.onUserRewarded()
                }

                override fun onShowAdFail() {
                    listener?.onShowAdFail()
                }
            },reTry = reTry)

        }
    }

    // 展示广告的逻辑
    fun showAd(type: AdType, activity: Activity, listener: AdListener? = null,customData: String? =null,placement: String? =null):Boolean {
        // Returns true only when a provider exists for type and reports a ready ad; the caller's
        // listener goes to the provider as is, so loadingMap is not touched.
        val provider = providers[type]?:return false
        if (provider.isAdAvailable()) {
            provider.showAd(activity, placement, customData, listener)
            return true
        }
        return false
    }

    fun destroyAd(type: AdType) {
        providers[type]?.destroyAd()
    }

    fun showBanner(activity:Activity) {
        // Builds a new banner provider on each call, so no reference to it is kept here.
        MaxGameBanner().showAd(
            activity
        )
    }

}
