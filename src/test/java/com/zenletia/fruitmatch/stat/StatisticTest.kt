package com.zenletia.fruitmatch.stat

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.singular.sdk.Singular
import com.zenletia.fruitmatch.AppTest
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticTest : AppTest() {

    @Before
    fun clearEvents() {
        CommonMMKV.userType = "NORMAL"
        FirebaseAnalytics.events.clear()
        Singular.events.clear()
    }

    private fun names() = FirebaseAnalytics.events.map { it.first }

    private fun params(name: String): Bundle? = FirebaseAnalytics.events.last { it.first == name }.second

    /** The app's start event and a pay user's login timing reach Firebase and Singular. */
    @Test
    fun startAndLoginEventsReachAnalytics() {
        idle()
        StatisticUtil.logSingleEvent("my_first_open2")
        assertEquals(listOf("my_first_open2"), names())
        assertEquals(listOf("my_first_open2"), Singular.events.map { it[0] })
        assertNull(Singular.events[0][1])

        payUser(login = true)
        waitFor("login_suc") { Singular.events.any { it[0] == "login_suc" } } // Singular is told last
        val login = params("login_suc")!!
        assertEquals(setOf("reason", "time", "vpn", "network", "ping"), login.keySet())
        assertEquals("", login.getString("reason"))
        assertEquals(login.getString("time"), JSONObject(Singular.events.last { it[0] == "login_suc" }[1]).getString("time"))
    }

    /** Values over 100 characters are split for both services; api-time reasons are cut to 100. */
    @Test
    fun longValuesSplitAndApiTimeReasonCut() {
        val long = "a".repeat(100) + "b".repeat(100) + "c".repeat(50)
        StatisticUtil.logEvent("long", bundleOf("reason" to long))
        val split = params("long")!!
        assertEquals(listOf("a".repeat(100), "b".repeat(100), "c".repeat(50)),
            listOf("reason", "reason_split_1", "reason_split_2").map { split.getString(it) })
        val json = JSONObject(Singular.events.single()[1])
        assertEquals("c".repeat(50), json.getString("reason_split_2"))

        logApiTime("visits_fail", "120", long)
        waitFor("visits_fail") { "visits_fail" in names() }
        assertEquals("a".repeat(100), params("visits_fail")!!.getString("reason"))
        assertEquals("120", params("visits_fail")!!.getString("time"))
    }

    /** The five-times dialog's first-time events go out once, and the first close excludes the first click. */
    @Test
    fun firstTimeEventsOnlyOnce() {
        val type = AdType.MAX_REWARDED_FIVE_TIMES
        logDialogShowEvent(type)
        logDialogShowEvent(AdType.MAX_INTERSTITIAL_FIVE_TIMES)
        logDialogCloseEvent(type)
        logDialogClickVideoEvent(type)
        logDialogCloseEvent(type)
        assertEquals(listOf("t5_first_show", "t5_pop_show", "t5_pop_show", "close_t5_first", "t5_dea_pop", "click_t5_video", "t5_dea_pop"), names())
    }
}
