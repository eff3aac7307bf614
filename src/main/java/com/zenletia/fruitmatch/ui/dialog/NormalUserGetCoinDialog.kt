/*
 * An activity shown as a dialog that offers coins for watching a rewarded ad. A click on the ad
 * button goes to seeAd, which asks AdManagerCenter to show the ad and hands it adListener. The
 * listener closes the screen when the ad closes or fails to show, and credits coins through
 * handleUserRewarded when the reward fires. The isClickMax flag is shared across clicks, so only
 * the first click starts an ad. On destroy, a reload of this ad is scheduled two seconds later on
 * the main thread.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.showToast

class NormalUserGetCoinDialog : AppCompatActivity() {
    /**
     * Becomes true on the first ad-button click and never resets during this activity's life.
     */
    private var isClickMax = false

    /**
     * The load and show callbacks are left empty. Only closing, failing to show and rewarding
     * change this screen.
     */
    private val adListener = object : AdListener {
        override fun onAdLoadFail() {
        }
        override fun onAdLoaded() {
        }
        override fun onAdShowed() {
        }

        override fun onAdClosed() {
            finish()
        }

        override fun onShowAdFail() {
            finish()
        }
        override fun onUserRewarded() {
            handleUserRewarded()
        }
    }

    private fun setFullScreen() {
        // On API 28 and later, content may draw into the display cutout. On older versions, the
        // title bar is removed and the status bar is hidden with window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        } else {
            window?.let {
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
        // Applied on every version. It hides the status and navigation bars, and IMMERSIVE_STICKY
        // lets them reappear briefly on a swipe before hiding again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView because requestFeature, used on older
        // versions, must be called before any content is added.
        setFullScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_default_coin)
        findViewById<View>(R.id.icon_close).onDelayClick {
            finish()
        }

        findViewById<View>(R.id.view_back_game).onDelayClick {
            finish()
        }

        findViewById<View>(R.id.ad_button).onDelayClick {
            seeAd()
        }
    }

    private fun seeAd() {
        // Only one ad attempt per dialog; a second click just closes it.
        if (isClickMax) {
            finish()
            return
        }

        isClickMax = true

        // A false return is treated as no ad being available, so the user gets the tip toast and
        // the dialog closes without a reward.
        if (!AdManagerCenter.showAd(
                AdType.MAX_REWARDED_NORMAL_USER_CLICK, this, adListener)
        ) {
            showToast(R.string.normal_user_get_coin_tips)
            finish()
        }
    }

    private fun handleUserRewarded() {
        LogUtil.e("AdLog", "处理奖励！！！！！！")
        // The same WIN_ADD_COIN amount is added to the balance and formatted into the toast.
        GameHelper.addCoinHandle(GameHelper.WIN_ADD_COIN)
        showToast(getString(R.string.win_coin_format, GameHelper.WIN_ADD_COIN))
        finish()
    }

    override fun onDestroy() {
        // The task is posted to a new main-looper Handler, so it still runs after this activity is
        // gone.
        Handler(Looper.getMainLooper()).postDelayed({
            AdManagerCenter.loadNormalUserClickAd()
        }, 2000)
        super.onDestroy()
    }
}
