package com.zenletia.fruitmatch.ui.dialog

import android.content.Intent
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateUsTest : AppTest() {

    @Before
    fun notRatedYet() {
        CommonMMKV.userType = "PAY"
        CommonMMKV.isRateUs = false
        CommonMMKV.rateUsFromGuide = false
        CommonMMKV.rateUsFromWd = false
        FirebaseAnalytics.events.clear()
    }

    private fun shown(from: RateUsDialog.From): Intent? {
        RateUsDialog.show(from)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    private fun events() = FirebaseAnalytics.events.filter { "rate" in it.first || "stars" in it.first }.map { e -> e.first + (e.second?.let { " " + it.getInt("Stars") } ?: "") }

    @Test
    fun fiveStarsFromTheGuideOpensInAppReviewAndRatesOnce() {
        val intent = shown(RateUsDialog.From.GUIDE)!!
        assertNull(shown(RateUsDialog.From.GUIDE))
        val dialog = Robolectric.buildActivity(RateUsDialog::class.java, intent).setup().get()
        dialog.findViewById<View>(R.id.btn_rate_5).performClick()
        assertTrue(CommonMMKV.isRateUs)
        waitFor("review flow answered") { dialog.isFinishing }
        assertEquals(listOf("rate_show1", "click_stars1 5"), events())
        assertNull(shown(RateUsDialog.From.WD))
    }

    @Test
    fun onlyPayUsersOncePerSourceLowStarsAndCloseJustFinish() {
        CommonMMKV.userType = "NORMAL"
        assertNull(shown(RateUsDialog.From.WD))
        CommonMMKV.userType = "PAY"
        val wd = Robolectric.buildActivity(RateUsDialog::class.java, shown(RateUsDialog.From.WD)).setup()
        wd.get().findViewById<View>(R.id.btn_rate_3).performClick()
        assertTrue(wd.get().isFinishing)
        wd.pause().stop().destroy()
        assertFalse(CommonMMKV.isRateUs)
        assertNull(shown(RateUsDialog.From.WD))
        val guide = Robolectric.buildActivity(RateUsDialog::class.java, shown(RateUsDialog.From.GUIDE)).setup()
        guide.get().findViewById<View>(R.id.icon_close).performClick()
        guide.pause().stop().destroy()
        assertEquals(listOf("rate_show2", "click_stars2 3", "rate_show1", "close_rate_show1"), events())
    }
}
