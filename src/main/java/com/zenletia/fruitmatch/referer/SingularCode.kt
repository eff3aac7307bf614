/*
 * Collects install attribution from two sources, the Singular SDK's device attribution callback
 * and the Play Install Referrer service, and also looks up a device status. It reports each
 * referrer outcome as a statistics event. handle starts up to three independent coroutines on a
 * MainScope, and each is skipped once its persisted boolean flag is true. The two fetchers turn a
 * callback API into a suspend function: a CompletableDeferred is completed by the callback and
 * awaited under withTimeout, and a timeout or any other exception becomes a fixed string. Results
 * are stored only while CommonMMKV.userType is still empty.
 */
package com.zenletia.fruitmatch.referer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.ByteEncryptUtil
import com.zenletia.fruitmatch.util.DidHelper
import com.zenletia.fruitmatch.util.LogUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object SingularCode {

    private const val TAG = "GaReferer"

    /**
     * The private KEY_* entries are done-flags, and the matching public *_RESULT keys name where
     * each stored result is written.
     */
    private const val KEY_SINGULAR = "KEY_SINGULAR"
    const val KEY_SINGULAR_RESULT = "KEY_SINGULAR_RESULT"
    private const val KEY_GP = "KEY_GP"
    const val KEY_GP_RESULT = "KEY_GP_RESULT"
    private const val KEY_DID_STATUS = "KEY_DID_STATUS"
    const val KEY_DID_STATUS_RESULT = "KEY_DID_STATUS_RESULT"

    const val KEY_RESULT = "result"

    const val KEY_REFERER = "referer"
    const val KEY_REFERER_TIME = "referer_time"

    /**
     * Event names for statReport. The *_REFERER events are sent from inside the callbacks with the
     * raw value and elapsed time. The *_RESULT events are sent from handle with the final string,
     * which may be time_out or exception.
     */
    const val SINGULAR_REFERER = "singular_referer_v2"
    const val GP_REFERER = "gp_referer_v2"

    const val SINGULAR_RESULT = "singular_result"
    const val GP_RESULT = "gp_result"

    /**
     * Returns at once because the three launches run concurrently. Each referrer branch sets its
     * flag only after it has reported, so a process killed during the wait queries that source
     * again on the next call.
     */
    fun handle(context: Context) {
        val scope = MainScope()

        // singular reader
        if (!CommonMMKV.getBoolean(KEY_SINGULAR, false)) {
            scope.launch(Dispatchers.Main) {
                // 60 * 1000 is a 60000 ms limit, overriding the 10000 ms default; if it expires
                // the result is the string time_out.
                val singularResult = SingularCode.getSingularInstallReferrer(context, 60 * 1000)
                // 存储首次归因结果
                if (CommonMMKV.userType.isEmpty()) {
                    // Kept as the first attribution only: once userType is filled in, later runs
                    // still report but no longer overwrite the stored value.
                    CommonMMKV.put(KEY_SINGULAR_RESULT, singularResult)
                }
                LogUtil.i(
                    TAG,
                    "singularResult :" + singularResult + "  Thread:" + Thread.currentThread().name
                )
                // Reported even when the value is time_out or exception, so failed lookups still
                // appear in statistics.
                statReport(SINGULAR_RESULT, mutableMapOf(KEY_RESULT to (singularResult ?: "")))
                CommonMMKV.put(KEY_SINGULAR, true)
            }
        }

        // install reader
        if (!CommonMMKV.getBoolean(KEY_GP, false)) {
            scope.launch(Dispatchers.Main) {
                val gpResult = getGpInstallReferrer(context, 60 * 1000)
                // 存储首次归因结果
                if (CommonMMKV.userType.isEmpty()) {
                    CommonMMKV.put(KEY_GP_RESULT, gpResult)
                }
                LogUtil.i(TAG, "gpResult:$gpResult  Thread:${Thread.currentThread().name}")
                statReport(GP_RESULT, mutableMapOf(KEY_RESULT to (gpResult ?: "")))
                CommonMMKV.put(KEY_GP, true)
            }
        }

        if (!CommonMMKV.getBoolean(KEY_DID_STATUS, false)) {
            scope.launch(Dispatchers.Main) {
                val did = DidHelper.getDid(context)
                val status = Repository.status(did)
                // 仅在用户类型尚未确定时存储
                if (CommonMMKV.userType.isEmpty()) {
                    // Stored under the same empty-userType rule as the two referrer results.
                    CommonMMKV.put(KEY_DID_STATUS_RESULT, status)
                }
            }
        }
    }

    private const val SINGULAR_API_KEY = "AAbrKsnHPA4LGWfdG2gkDBwN"
    private const val SINGULAR_SECRET = "YOUR_SINGULAR_SECRET"

    /**
     * 获取 Singular 的安装来源
     */
    internal suspend fun getSingularInstallReferrer(
        context: Context,
        timeOut: Long = 10 * 1000
    ): String {
        // Runs on the IO dispatcher and measures time from before SDK init until the callback
        // fires. The TimeoutCancellationException catch comes first, so a timeout yields time_out
        // before the general Exception catch turns anything else into exception.
        return try {
            withContext(Dispatchers.IO) {
                val begin = System.currentTimeMillis()
                withTimeout(timeOut) {
                    val deferred = CompletableDeferred<String>()
                    LogUtil.i(
                        TAG,
                        "getSingularInstallReferrer begin Thread:${Thread.currentThread().name}"
                    )
                    // The stored key constant is passed through byteDecrypt with the package name,
                    // and only its output goes into the config.
                    val cryptKey = ByteEncryptUtil.byteDecrypt(
                        SINGULAR_API_KEY,
                        appContext.packageName
                    )
                    val singularConfig: SingularConfig = SingularConfig(
                        cryptKey, SINGULAR_SECRET
                    ).withSingularDeviceAttribution { deviceAttributionInfo ->
                        val network = deviceAttributionInfo.get("network")?.toString() ?: ""
                        val endTime = System.currentTimeMillis()
                        val cost = endTime - begin
                        LogUtil.i(
                            TAG,
                            "withSingularDeviceAttribution network:$network Thread:${Thread.currentThread().name}  cost:$cost"
                        )
                        statReport(
                            SINGULAR_REFERER,
                            mutableMapOf(
                                KEY_REFERER to network,
                                KEY_REFERER_TIME to "$cost"
                            )
                        )

                        // Completing here resumes deferred.await() below; if this callback never
                        // runs, await waits until withTimeout cancels it.
                        deferred.complete(network)
                    }
                        .withSingularLink(Intent()) { params ->
                            LogUtil.d(
                                TAG,
                                "withSingularLink:" + params
                            )
                        }
                    // Init comes after the config carries the attribution callback, since that
                    // callback is the only thing that completes the deferred.
                    Singular.init(context, singularConfig)
                    deferred.await()
                }
            }
        } catch (e: TimeoutCancellationException) {
            LogUtil.e(TAG, "getSingularInstallReferrer time out")
            "time_out"
        } catch (e: Exception) {
            LogUtil.e(TAG, "getSingularInstallReferrer error:$e")
            "exception"
        }
    }

    /**
     * 获取 gp 的安装来源
     */
    internal suspend fun getGpInstallReferrer(context: Context, timeOut: Long = 10 * 1000): String {
        // Follows the same pattern as the Singular fetcher: IO dispatcher, timeout,
        // CompletableDeferred, and the time_out or exception fallbacks. Here the value is the raw
        // installReferrer string from the Play service, with null mapped to an empty string.
        return try {
            withContext(Dispatchers.IO) {
                val begin = System.currentTimeMillis()
                withTimeout(timeOut) {
                    val deferred = CompletableDeferred<String>()
                    LogUtil.i(
                        TAG,
                        "getGpInstallReferrer begin Thread:${Thread.currentThread().name}"
                    )
                    // A new client is built on every call, and endConnection runs after any setup
                    // response, whether or not it succeeded.
                    val referrerClient = InstallReferrerClient.newBuilder(context).build()
                    referrerClient.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            when (responseCode) {
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    // Connection established.
                                    // 连接建立成功
                                    val response: ReferrerDetails? =
                                        referrerClient.getInstallReferrer()
                                    val referrerUrl: String? = response?.installReferrer
                                    val cost = System.currentTimeMillis() - begin
                                    LogUtil.i(
                                        TAG,
                                        "getGpInstallReferrer success referer=" + (referrerUrl
                                            ?: "") + " Thread:${Thread.currentThread().name} cost:$cost"
                                    )
                                    statReport(
                                        GP_REFERER,
                                        mutableMapOf(
                                            KEY_REFERER to (referrerUrl ?: ""),
                                            KEY_REFERER_TIME to "$cost"
                                        )
                                    )

                                    // Only the OK branch completes the deferred. For
                                    // FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE or any other
                                    // code, await runs until the timeout and the function returns
                                    // time_out.
                                    deferred.complete(referrerUrl ?: "")
                                }

                                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                    // API not available on the current Play Store app.
                                    // 连接建立失败
                                }

                                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                    // Connection could not be established.
                                    // 服务不可用
                                }
                            }
                            // Closing here is done only after the referrer string has been read
                            // into referrerUrl, so the OK path has its value before the connection
                            // ends.
                            referrerClient.endConnection()
                        }

                        // A disconnect neither completes the deferred nor retries, so it also ends
                        // in the timeout path.
                        override fun onInstallReferrerServiceDisconnected() {
                        }
                    })

                    deferred.await()
                }
            }

        } catch (e: TimeoutCancellationException) {
            LogUtil.e(TAG, "getGpInstallReferrer time out")
            "time_out"
        } catch (e: Exception) {
            LogUtil.e(TAG, "getGpInstallReferrer error:$e")
            "exception"
        }
    }


    /**
     * Copies each entry into a Bundle as a string extra and logs a single event named by key. An
     * empty map logs the event with an empty bundle.
     */
    fun statReport(key: String, params: MutableMap<String, String> = mutableMapOf()) {
        var bd = Bundle()
        for ((k, v) in params) {
            bd.putString(k, v)
        }
        StatisticUtil.logEvent(key, bd)
    }

}
