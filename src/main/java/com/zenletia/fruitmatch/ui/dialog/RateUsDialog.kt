/*
 * A rate-us prompt activity. The companion show method shows it only to pay users, never once
 * isRateUs is set, and at most once per source; it stores that source's flag before launching. The
 * activity reads its source from the intent extra and logs show, star-click and close events.
 * Event names end in 1 for the guide source and 2 for any other. A rating of 4 or 5 starts the
 * Play in-app review flow, and the activity finishes when that flow ends.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.setFullScreen

class RateUsDialog : AppCompatActivity() {
    /**
     * n is the value sent as the intent extra and compared against in the logging methods.
     */
    enum class From(val n: String) {
        GUIDE("from_guide"),
        WD("from_wd")
    }

    companion object {
        private const val FROM = "From"
        fun show(from: From) {
            if (!GaRefererCode.isPayUser()) {
                return
            }

            if (CommonMMKV.isRateUs) {
                return
            }

            // The GUIDE flag is stored before launch, so a second GUIDE call returns here even if
            // the first prompt was closed without a rating.
            if (from == From.GUIDE && CommonMMKV.rateUsFromGuide) {
                return
            }

            if (from == From.GUIDE) {
                CommonMMKV.rateUsFromGuide = true
            }

            if (from == From.WD && CommonMMKV.rateUsFromWd) {
                return
            }

            if (from == From.WD) {
                CommonMMKV.rateUsFromWd = true
            }

            val intent = Intent(appContext, RateUsDialog::class.java)
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(FROM, from.n)
            appContext.startActivity(intent)
        }
    }

    /**
     * Zero means no star was picked; onDestroy logs the close event only in that case.
     */
    private var mStars = 0

    private var mFrom = From.GUIDE.n

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(window)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_us)

        findViewById<View>(R.id.icon_close).onDelayClick {
            finish()
        }

        findViewById<View>(R.id.btn_rate_1).onDelayClick {
            setStar(1)
        }
        findViewById<View>(R.id.btn_rate_2).onDelayClick {
            setStar(2)
        }
        findViewById<View>(R.id.btn_rate_3).onDelayClick {
            setStar(3)
        }
        findViewById<View>(R.id.btn_rate_4).onDelayClick {
            setStar(4)
        }
        findViewById<View>(R.id.btn_rate_5).onDelayClick {
            setStar(5)
        }

        // A missing extra falls back to GUIDE, so the event names take the 1 suffix.
        mFrom = intent
            ?.getStringExtra(FROM)
            ?: From.GUIDE.n

        logShowEvent()
    }

    private fun setStar(num: Int) {
        mStars = num

        logClickEvent()

        // Only high ratings are sent to the in-app review flow.
        if (num == 4 || num == 5) {
            launchGooglePlay()
            return
        }

        finish()
    }

    private fun launchGooglePlay() {
        // Set before the review request completes, so show never prompts again whatever the
        // request's outcome.
        CommonMMKV.isRateUs = true
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        // The activity finishes after the review flow completes, or at once if the request fails.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result

                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ratings of 1 to 3 also finish the activity but set mStars above zero, so only leaving
        // without picking a star logs a close event.
        if (mStars <= 0) {
            logCloseEvent()
        }
    }

    private fun logShowEvent() {
        val evName = if (mFrom.contentEquals(From.GUIDE.n)) {
            "rate_show1"
        } else {
            "rate_show2"
        }
        StatisticUtil.logEvent(evName)
    }

    private fun logCloseEvent() {
        val evName = if (mFrom.contentEquals(From.GUIDE.n)) {
            "close_rate_show1"
        } else {
            "close_rate_show2"
        }
        StatisticUtil.logEvent(evName)
    }

    private fun logClickEvent() {
        val evName = if (mFrom.contentEquals(From.GUIDE.n)) {
            "click_stars1"
        } else {
            "click_stars2"
        }

        StatisticUtil.logEvent(evName, Bundle().apply {
            putInt("Stars", mStars)
        })
    }
}
