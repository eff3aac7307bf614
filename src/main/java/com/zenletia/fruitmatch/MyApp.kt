/*
 * Starts the SDKs and storage when the process is created, then watches activities and the whole
 * process so it can show an app-open ad each time the app comes back to the foreground. Activity
 * callbacks record the page to show the ad over and the resumed activity. The process ON_START
 * handler checks that page, ad readiness and a cooldown before calling AdManagerCenter.showAd.
 */
package com.zenletia.fruitmatch

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tiktok.TikTokBusinessSdk
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.ui.splash.SplashActivity
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.GameHelper

import java.lang.ref.WeakReference

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Throws if called before MyApp.onCreate assigns the lateinit appContext.
 */
fun getAppContext() = appContext

class MyApp : Application(),Application.ActivityLifecycleCallbacks, LifecycleObserver{

    /**
     * Page the app-open ad is shown over; it is only assigned in onActivityStarted and never
     * cleared.
     */
    private var curActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        // Set first, because initializeMobileAdsSdk, reached from initGA, reads appContext.
        appContext=this
        initTikTok()
        initMMKV()
        initLifecycle()
        initBugly()
        initGA()
    }

    private fun initGA() {
        LogUtil.i("biz","initGA")
        // Dispatched to the main thread, so this runs after onCreate returns, with ad SDK setup
        // last.
        MainScope().launch {
            StatisticUtil.logSingleEvent("my_first_open2")
            GameHelper.initUser()

            AdManagerCenter.initializeMobileAdsSdk()
        }

    }

    private fun initTikTok() {
        val ttConfig = TikTokBusinessSdk.TTConfig(applicationContext).setAppId("YOUR_APP_ID")
            .setTTAppId("YOUR_TIKTOK_APP_ID")
        TikTokBusinessSdk.initializeSdk(ttConfig)
        TikTokBusinessSdk.startTrack()
    }


    private fun initBugly() {
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initLifecycle() {
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun initMMKV() {
        MMKV.initialize(this)
        // Counts process starts; MMKV must be initialized first.
        CommonMMKV.launchCount += 1
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        LogUtil.i("AdLog", "onActivityStarted activity:${activity} 开屏广告是否正在显示:${AdManagerCenter.isShow(AdType.MAX_APP_OPEN)}")

        // Keep the page underneath while the app-open ad itself is on screen
        if (!AdManagerCenter.isShow(AdType.MAX_APP_OPEN)){
            curActivity = activity

        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Held weakly so a closed activity can still be collected; read through topActivity.
        topActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    private var canShowOpen = true

    /**
     * Fires when the first activity starts, both at launch and on each return from background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        LogUtil.i("AdLog", "从后台切到前台onMoveToForeground")
        // Nothing is shown over the splash page, nor, in the block below, while no activity has
        // been tracked.
        if (curActivity is SplashActivity) return
        LogUtil.i("AdLog", "从后台切到前台，展示开屏广告判断，当前页面${curActivity} 开屏广告是否准备好:${AdManagerCenter.isAdAvailable(AdType.MAX_APP_OPEN)} 是否有广告正在显示:${AdManagerCenter.isAnyAdShow()}")

        curActivity?.let { activity ->
            if (AdManagerCenter.isAdAvailable(AdType.MAX_APP_OPEN)&&!AdManagerCenter.isAnyAdShow()&&canShowOpen) {
                // Cleared before showing: returning at 0 s shows an ad, at 30 s shows nothing, and
                // at 61 s shows another if one is loaded.
                canShowOpen=false
                // Allow the next app-open ad only after one minute
                MainScope().launch {
                    delay(60000)
                    canShowOpen = true
                }

                AdManagerCenter.showAd(
                    type = AdType.MAX_APP_OPEN,
                    activity = activity
                )
            }
        }
    }
}
