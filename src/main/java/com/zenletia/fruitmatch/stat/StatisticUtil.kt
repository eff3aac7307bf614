/*
 * Reports analytics events to Firebase Analytics and to Singular through one shared object, and
 * also sets the Firebase user id and reports ad revenue. Each logEvent overload first turns its
 * input into a Bundle. It passes that bundle through formatBundleString for Firebase, then
 * forwards the same bundle to Singular as JSON. logSingleEvent adds a persistent once-only guard
 * kept in CommonMMKV. The top-level logEvent wraps the call in runCatching, so a failure never
 * reaches its callers.
 */
package com.zenletia.fruitmatch.stat

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.util.BundleTypeAdapterFactory
import com.zenletia.fruitmatch.util.LogUtil
import org.json.JSONObject

object StatisticUtil {
    private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext)
    /**
     * The Bundle adapter factory lets Gson turn a Bundle into a JSON tree for the Singular events.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(BundleTypeAdapterFactory())
        .create()

    fun logEvent(event: String, bundle: Bundle? = null) {
        // formatBundleString changes the bundle in place, so logSingularEvent receives the same
        // bundle, split keys included.
        mFirebaseAnalytics.logEvent(event, bundle.formatBundleString())
        logSingularEvent(event, bundle)
    }

    fun logEvent(event: String, vararg pairs: Pair<String, Any?>) {
        val b = bundleOf(*pairs)
        mFirebaseAnalytics.logEvent(event, b.formatBundleString())
        logSingularEvent(event, b)
    }

    fun logEvent(event: String, key: String, value: String) {
        val b = Bundle().also {
            it.putString(key, value)
        }
        mFirebaseAnalytics.logEvent(event, b.formatBundleString())
        logSingularEvent(event, b)
    }

    fun logEvent(event: String, action: Bundle.() -> Unit) {
    }

    fun logSingleEvent(event: String, bundle: Bundle? = null) {
        // The flag is stored under the event name itself and is set only after logEvent returns,
        // so an event that throws will be tried again next time.
        if (CommonMMKV.getBoolean(event, false)) return
        logEvent(event, bundle)
        CommonMMKV.put(event, true)
    }

    private fun Bundle?.formatBundleString(): Bundle? {
        if (this == null || this.isEmpty) return this
        val extra = Bundle()
        val keySet = this.keySet()
        for (k in keySet) {
            val v = this.get(k)
            // For a 250-character value under "msg", the chunks are 100, 100 and 50 long. They are
            // stored as "msg", "msg_split_1" and "msg_split_2", and putAll replaces the original
            // "msg" with its first chunk.
            if (v is String && v.length > 100) { // 当参数字符串长度超出100时，拆分成若干参数
                val str = v.chunked(100)
                str.forEachIndexed { index, s -> extra.putString(if (index == 0) k else "${k}_split_${index}", s) }
            }
        }
        this.putAll(extra)
        return this
    }

    /**
     * 设置用户id
     * */
    fun logUserId(id: String) {
        mFirebaseAnalytics.setUserId(id)
    }

    private fun logSingularEvent(event: String, bundle: Bundle? = null) {
        try {
            if (bundle == null) {
                Singular.event(event)
            } else {
                // The JSON tree is written out and parsed again because Singular.eventJSON takes
                // an org.json JSONObject, not a Gson JsonObject.
                val json: JsonObject = gson.toJsonTree(bundle).asJsonObject
                val jsonStr = Gson().toJson(json)
                Singular.eventJSON(event, JSONObject(jsonStr))
            }
        } catch (e: Exception) {
            // 上报失败时忽略
        }
    }

    fun adRevenue(revenueValue: Double) {
        LogUtil.i("stat", "[report-event]:adRevenue:$revenueValue")
        // Revenue is always reported in USD under a fixed network name.
        val adData = SingularAdData("AppLovin", "USD", revenueValue)
        Singular.adRevenue(adData)
    }
}

/**
 * @param event 事件
 * @param pairs 事件参数
 */
fun logEvent(event: String, vararg pairs: Pair<String, Any?>) {
    runCatching {
        StatisticUtil.logEvent(event, *pairs)
    }
}
