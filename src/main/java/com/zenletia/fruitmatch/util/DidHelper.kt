/*
 * Builds a device identifier once and caches it in CommonMMKV.did, so later calls return the
 * stored value. The inputs are the Android ID, the Google advertising ID, manufacturer, model and
 * screen size. They are concatenated into one string, hashed, and formatted as 32 hex digits
 * through a UUID. The advertising ID lookup runs on the IO dispatcher with a timeout and turns
 * every failure into an empty string, so an identifier is still produced without it.
 */
package com.zenletia.fruitmatch.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.UUID
import kotlin.coroutines.resume

/**
 * 获取did
 */
object DidHelper {

    private const val EMPTY_DEVICE_ID = "9774d56d682e549c"

    private const val TAG = "didLog"

    suspend fun getDid(context: Context): String {
        // Only an empty cached value triggers a rebuild; once a value is stored, it is returned as
        // is even if the inputs later differ.
        if (CommonMMKV.did.isNotEmpty()) {
            return CommonMMKV.did
        }
        return getDidRequest(context)

    }

    /**
     * 获取DID
     */
    private suspend fun getDidRequest(context: Context): String {
        //Android ID
        val aid = getAndroidId(context)
        LogUtil.i(TAG, "getDidRequest() called aid = $aid")
        //Google广告 ID
        val googleAdId = getGoogleAdId(context)
        LogUtil.i(TAG, "getDidRequest() called googleAdId = $googleAdId")
        //手机品牌
        val manufacturer = Build.MANUFACTURER
        LogUtil.i(TAG, "getDidRequest() called manufacturer = $manufacturer")
        //手机型号
        val model = Build.MODEL
        LogUtil.i(TAG, "getDidRequest() called model = $model")
        //屏幕宽高
        val wh: String = "" + getScreenWidth(context) + getScreenHeight(context)
        LogUtil.i(TAG, "getDidRequest() called wh = $wh")
        //系统版本 不采集

        val result = aid + googleAdId + manufacturer + model + wh
        LogUtil.i(TAG, "getDidRequest() result= $result")

        // Both UUID halves come from the same 32-bit String.hashCode. The high half is the hash
        // widened to Long, and the low half is that value shifted left 32 bits. A hash of 1 gives
        // 00000000-0000-0001-0000-000100000000, and removing the dashes leaves 32 hex digits.
        val uuid = UUID(result.hashCode().toLong(), result.hashCode().toLong() shl 32)
        LogUtil.i(TAG, "uuid= $uuid")
        val format = uuid.toString().replace("-", "")
        LogUtil.i(TAG, "format= $format")
        CommonMMKV.did = format

        return format
    }

    private fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        return outMetrics.widthPixels
    }

    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        return outMetrics.heightPixels
    }


    private fun getAndroidId(context: Context): String {
        val androidId: String? = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null ANDROID_ID is replaced by the fixed EMPTY_DEVICE_ID constant, so the
        // concatenation always has text here.
        return androidId ?: EMPTY_DEVICE_ID
    }

    private suspend fun getGoogleAdId(context: Context, timeOut: Long = 10_000): String {
        // Timeouts are caught by the inner catch and any other Exception by the outer one; both
        // return an empty string, so callers get a string instead of an exception.
        return try {
            withContext(Dispatchers.IO) {
                try {
                    withTimeout(timeOut) {//超时未返回则抛出TimeoutCancellationException
                        // The block calls AdvertisingIdClient synchronously on the IO thread and
                        // resumes with the id, or with an empty string when the lookup throws or
                        // the id is null.
                        suspendCancellableCoroutine {
                            //获取google ad id时需要在子线程中，否则有可能抛出异常
                            val adInfo = try {
                                AdvertisingIdClient.getAdvertisingIdInfo(context)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogUtil.e(TAG, "getGoogleAdId fail", e)
                                null
                            }
                            val gaid = adInfo?.let { info ->
                                (info.id ?: "").also { id ->
                                    LogUtil.i(TAG, "getGoogleAdId success gaid:$id")
                                }
                            } ?: ""
                            try {
                                it.resume(gaid)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    LogUtil.e(TAG, "getGoogleAdId TimeoutCancellationException111")
                    ""
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "getGoogleAdId Exception:$e")
            ""
        }

    }
}
