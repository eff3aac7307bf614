/*
 * A full-screen activity used as a dialog that offers a rewarded ad and falls back to an
 * interstitial ad. Subclasses supply the layout through initView and choose the two ad types and
 * whether this is a coin dialog. If the rewarded ad is not ready, it is loaded behind a loading
 * dialog, and dismissing that dialog retries the ad once before falling back to the interstitial.
 * Each of the two ad paths is guarded by a one-shot flag, so a second tap finishes the activity.
 * The shared adListener finishes the activity when an ad closes or fails to show, and on reward it
 * passes visitsCoin to GameHelper before calling onReward.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.stat.logDialogClickVideoEvent
import com.zenletia.fruitmatch.stat.logDialogCloseEvent
import com.zenletia.fruitmatch.stat.logDialogShowEvent
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.safeDismiss
import com.zenletia.fruitmatch.util.setFullScreen
import com.zenletia.fruitmatch.util.showToast
import io.viascom.nanoid.NanoId
import java.net.URLDecoder

abstract class BaseFullDialogActivity : AppCompatActivity() {

    abstract val rewardAdType: AdType
    abstract val insAdType: AdType

    private var isClickReward = false // 是否点击过奖励广告，如果点击过，再次点击直接关闭
    private var isClickIns = false // 是否点击过插屏广告，如果点击过，再次点击直接关闭
    abstract val isCoinDialog: Boolean

    private var loadingDialog: FullLoadingDialog? = null // loading对话框

    /**
     * The window is made full screen before super.onCreate. initView must call setContentView
     * here, because every findViewById lookup below depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(window)
        super.onCreate(savedInstanceState)
        initView()
        delayShowCloseBtn()
        findViewById<RelativeLayout>(R.id.ad_button).onDelayClick {
            handleShowRewardAd()
            logDialogClickVideoEvent(rewardAdType)
        }
        // Pay users get the coin animation and no back-to-game hook. Other users in coin dialogs
        // send the optional view_back_game view to the interstitial path.
        if (GaRefererCode.isPayUser()) {
            findViewById<LottieAnimationView>(R.id.coin_anim).playAnimation()
        } else if (isCoinDialog) {
            findViewById<RelativeLayout>(R.id.view_back_game)?.onDelayClick {
                handleShowInsAd()
            }
        }
        logDialogShowEvent(rewardAdType)
    }

    /**
     * 禁止返回键返回
     */
    override fun onBackPressed() {
    }

    /**
     * 延迟显示关闭按钮
     */
    private fun delayShowCloseBtn() {
        // The close icon appears 2000 ms after creation on the main thread. Tapping it goes
        // through the interstitial path rather than finishing directly. The catch swallows any
        // failure, such as the icon being absent from the layout.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val iconClose = findViewById<ImageView>(R.id.icon_close)
                iconClose.visibility = View.VISIBLE
                iconClose.onDelayClick {
                    handleShowInsAd()
                    logDialogCloseEvent(rewardAdType)
                }
            } catch (e: Exception) {
                // ignore
            }
        }, 2000)
    }

    /**
     * One listener serves both rewarded and interstitial shows, so closing either ad or failing to
     * show either one ends the activity.
     */
    private val adListener = object : AdListener {
        override fun onAdLoaded() {
            this@BaseFullDialogActivity.safeDismiss(loadingDialog)
        }

        override fun onAdLoadFail() {}

        override fun onAdClosed() {
            finish()
        }

        override fun onUserRewarded() {
            // visitsCoin stays 0 unless the visits request answered before the reward arrived.
            GameHelper.handleUserRewarded(this@BaseFullDialogActivity.isCoinDialog, this@BaseFullDialogActivity.visitsCoin)
            onReward()
        }

        override fun onShowAdFail() {
            finish()
        }

        override fun onAdShowed() {}
    }

    /**
     * 用户获得奖励回调
     */
    open fun onReward() {

    }

    private var visitsCustomData: String?= null
    private var visitsCoin = 0

    /**
     * 设置广告回调信息
     */
    private fun setVisitsId() {
        // Runs only for pay users in coin dialogs; otherwise visitsCustomData keeps its previous
        // value, null at first. Each call makes a fresh id wrapped as {"vid":"<id>"} for showAd.
        // The coin reply is kept only while the activity is still alive.
        if (isCoinDialog && GaRefererCode.isPayUser()) {
            val vid = NanoId.generate()
            visitsCustomData = URLDecoder.decode("{\"vid\":\"$vid\"}", "UTF-8")
            GameHelper.visitsRequest(vid, { coin, _ ->
                if (!this@BaseFullDialogActivity.isDestroyed && !this@BaseFullDialogActivity.isFinishing) {
                    visitsCoin = coin
                }
            }, {

            })
        }

    }

    private fun handleShowRewardAd() {
        // The first tap tries the ad, and any later tap just closes the dialog.
        if (isClickReward) {
            finish()
            return
        }
        isClickReward = true
        if (AdManagerCenter.isAdAvailable(rewardAdType)) {
            setVisitsId()
            AdManagerCenter.showAd(rewardAdType, this, adListener, visitsCustomData)
        } else {
            // The interstitial is preloaded too, so the fallback in tryAgainHandleShowRewardAd has
            // a chance to find one.
            AdManagerCenter.loadAd(rewardAdType, adListener, true)
            AdManagerCenter.loadAd(insAdType)
            showAdLoading()
        }
    }

    private fun showAdLoading() {
        // Every dismissal triggers the single retry: the 5000 ms timeout, the back key because the
        // dialog is cancelable, or onAdLoaded dismissing it early.
        loadingDialog = FullLoadingDialog(this).apply {
            setCancelable(true)
            setOnDismissListener {
                tryAgainHandleShowRewardAd()
            }
            setMsg(getString(R.string.loading_video)).setTimeOut(5000).show()
        }
    }

    /**
     * loading结束后再次尝试播放奖励广告，仍然没有则改为插屏广告
     */
    private fun tryAgainHandleShowRewardAd() {
        // Runs once per loading dialog. If the rewarded ad is still not ready, it toasts and moves
        // to the interstitial path.
        if (AdManagerCenter.isAdAvailable(rewardAdType)) {
            setVisitsId()
            AdManagerCenter.showAd(rewardAdType, this, adListener, visitsCustomData)
        } else {
            showToast(R.string.max_ad_error_change_admob)
            handleShowInsAd()
        }
    }

    fun handleShowInsAd() {
        if (isClickIns) {
            finish()
            return
        }
        isClickIns = true
        // showAd returns false when no interstitial can be shown, and then the activity closes
        // itself.
        val flag = AdManagerCenter.showAd(insAdType, this, adListener)
        // 没有广告，关闭自己
        if (!flag) {
            showToast(R.string.max_ad_error_change_admob)
            finish()
        }
    }

    abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the activity's own teardown, on every destroy.
        GameHelper.checkWdTips()
    }

}
