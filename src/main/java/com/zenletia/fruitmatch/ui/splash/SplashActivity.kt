/*
 * Gates entry on a privacy-policy checkbox, then runs a ten-second progress bar before trying an
 * app-open ad and moving on to UnityPlayerActivity. Without stored acceptance, a three-second
 * countdown runs before the start button is shown; ticking the box and tapping start saves
 * acceptance in CommonMMKV, so later launches skip straight to the progress phase. When the
 * progress timer ends, checkNeedShowAppOpenAd shows the ad if one is available, and checkUser runs
 * after the ad closes or fails to show, or at once if none is ready. GameHelper.checkUser's
 * callback opens the main screen.
 */
package com.zenletia.fruitmatch.ui.splash

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.ad.AdListener
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.openUri
import com.zenletia.fruitmatch.util.setFullScreen

class SplashActivity : Activity() {

    companion object {
        /**
         * Also the length of the progress animation, so the bar reaches 100 when the ad check runs.
         */
        private const val COUNTER_TIME_MILLISECONDS: Long = 10 * 1000

        /**
         * Length of the countdown shown before the start button appears for a user who has not yet
         * accepted the policy.
         */
        private const val COUNTER_BTN_TIME_MILLISECONDS: Long = 3 * 1000
    }

    private lateinit var countBtnDownTimer: CountDownTimer

    private lateinit var countProgressDownTimer: CountDownTimer

    private lateinit var pbScan: ProgressBar

    private var valueAnimator: ValueAnimator? = null

    lateinit var timeMsgBg: TextView

    lateinit var startBtn: View

    private lateinit var checkBtn: ImageView

    private lateinit var privacyPolicyBtn: View

    private lateinit var agreeTo: View

    /**
     * Held only in memory; each tap on checkBtn flips it and swaps the icon to match.
     */
    private var check: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
    }

    private fun initView() {
        pbScan = findViewById(R.id.pbScan)
        timeMsgBg = findViewById(R.id.timeMsgBg)
        startBtn = findViewById(R.id.startBtn)
        checkBtn = findViewById(R.id.check)
        agreeTo = findViewById(R.id.agreeTo)
        privacyPolicyBtn = findViewById(R.id.privacyPolicy)
        startBtn.onDelayClick {
            // Without the box ticked, start only shows a toast; with it ticked, the progress phase
            // begins and acceptance is persisted for later launches.
            if (check) {
                showProgress()
                CommonMMKV.checkPrivacyPolicy = true
            } else {
                Toast.makeText(this,getString(R.string.privacy_policy_msg),Toast.LENGTH_SHORT).show()
            }
        }
        createBtnTimer()
        createProgressTimer()

        checkBtn.onDelayClick {
            check = !check
            checkBtn.setImageResource(if (check) R.drawable.icon_privacy_check else R.drawable.icon_privacy_un_check)
        }

        privacyPolicyBtn.onDelayClick {
            openUri("https://privacy.example/policy")
        }

        // Stored acceptance skips the consent step entirely; otherwise countBtnDownTimer must
        // finish before its onFinish makes startBtn visible.
        if (CommonMMKV.checkPrivacyPolicy){
            showProgress()
        }else{
            countBtnDownTimer.start()
        }

    }

    /**
     * Hides every consent control and starts the progress timer and animator together, both
     * lasting COUNTER_TIME_MILLISECONDS.
     */
    private fun showProgress(){
        privacyPolicyBtn.visibility = View.GONE
        agreeTo.visibility = View.GONE
        checkBtn.visibility = View.GONE
        timeMsgBg.visibility = View.GONE
        startBtn.visibility = View.GONE
        pbScan.visibility = View.VISIBLE
        countProgressDownTimer.start()
        startAnim()
    }

    private fun createBtnTimer(time:Long = COUNTER_BTN_TIME_MILLISECONDS) {
        countBtnDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The rounded-down seconds plus one give, for example, 3 at 2999 ms and 2 at 1999
                // ms, so the label never reads 0; the value is always at least 1.
                val second = millisUntilFinished / 1000 + 1
                if (second > 0) {
                    timeMsgBg.text = getString(R.string.start_ss, second.toString())
                }
            }

            override fun onFinish() {
                timeMsgBg.visibility = View.GONE
                startBtn.visibility = View.VISIBLE
            }
        }
    }

    private fun createProgressTimer(time:Long = COUNTER_TIME_MILLISECONDS) {
        countProgressDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                LogUtil.i("AdLog","闪屏页倒计时结束，检查是否能显示开屏广告")
                checkNeedShowAppOpenAd()
            }
        }
    }

    internal fun checkNeedShowAppOpenAd() {
        // onAdClosed and onShowAdFail both lead to checkUser, so the flow continues whether or not
        // the ad appears; the other callbacks do nothing.
        if (AdManagerCenter.isAdAvailable(AdType.MAX_APP_OPEN)) {
            AdManagerCenter.showAd(AdType.MAX_APP_OPEN, this, object : AdListener {
                override fun onAdClosed() {
                    checkUser()
                }

                override fun onShowAdFail() {
                    checkUser()
                }

                override fun onUserRewarded() {}

                override fun onAdLoadFail() {}

                override fun onAdShowed() {}

                override fun onAdLoaded() {}

            })
        } else {
            LogUtil.i("AdLog","开屏广告没有准备好，进入主页")
            checkUser()
        }
    }

    private fun checkUser() {
        GameHelper.checkUser {
            startMainActivity()
        }
    }

    private fun startMainActivity() {
        startActivity(Intent(this, UnityPlayerActivity::class.java))
        //延迟finish
        Handler(Looper.getMainLooper()).postDelayed({
            // Passes the negation of firstInSplash before clearing it, so only a run where the
            // flag is still set passes false and every later run passes true.
            AdManagerCenter.loadAppAd(!CommonMMKV.firstInSplash)
            CommonMMKV.firstInSplash = false
            finish()
        },1000)
    }

    private fun startAnim() {
        // Drives pbScan linearly from 0 to 100; keeping the animator in valueAnimator lets
        // onDestroy cancel it.
        ValueAnimator.ofInt(0, 100).apply {
            duration = COUNTER_TIME_MILLISECONDS
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                pbScan.progress = value
            }
        }.also { it.start(); valueAnimator = it }
    }

    override fun onDestroy() {
        // Cancelling stops the timers' onFinish from running against a destroyed activity; both
        // timers are always assigned in initView, which onCreate calls.
        countBtnDownTimer.cancel()
        countProgressDownTimer.cancel()
        valueAnimator?.cancel()
        super.onDestroy()
    }

}
