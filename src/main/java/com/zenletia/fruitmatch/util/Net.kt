/*
 * Network checks: VPN presence, validated connectivity, and a ping that combines an InetAddress
 * reachability test with parsed output of the system ping command. Failures become false or an
 * empty string instead of thrown exceptions.
 */
package com.zenletia.fruitmatch.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress

fun isVpnProxy(context: Context): Boolean {
    // The last VPN network found decides the result
    val vpn =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).allNetworks.asSequence()
            .map {
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getNetworkInfo(
                    it
                )
            }
            .lastOrNull {
                // A null NetworkInfo or no VPN network among all networks yields false.
                it?.type == ConnectivityManager.TYPE_VPN
            }?.isConnected == true
    return vpn
}

fun isNetUsable(context: Context): Boolean {
    val cm =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Below API 23 no check is made and the result is false; it is also false when the active
    // network has no capabilities.
    if (Build.VERSION.SDK_INT >= 23) {
        val nc = cm.getNetworkCapabilities(cm.activeNetwork)
        if (nc != null) {
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
    }
    return false
}

fun ping(ipAddress: String) =
    try {
        "${pingStatus(ipAddress)};${pingTime(ipAddress)}"
    } catch (e: Exception) {
        EMPTY
    }


fun pingStatus(ipAddress: String, timeOut: Int = 3000) =
    try {
        InetAddress.getByName(ipAddress).isReachable(timeOut)
    } catch (e: Exception) {
        false
    }


@Suppress("BlockingMethodInNonBlockingContext")
fun pingTime(ipAddress: String, timeOut: Int = 3): String {
    var outLine: String
    var result = EMPTY
    val runtime = Runtime.getRuntime()
    val line = "ping  -w $timeOut $ipAddress"
    var process: Process? = null
    var bufferedReader: BufferedReader? = null
    try {
        process = runtime.exec(line) ?: return result
        bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
        while (bufferedReader.readLine().let { outLine = it;it } != null) {
            val outTime = getPingTimeMsg(outLine)
            val outStatistics = getPingStatistics(outLine)
            val timeLine = if (outTime.isEmpty()) EMPTY else "$outTime;"
            val staticsLine = if (outStatistics.isEmpty()) EMPTY else "$outStatistics;"
            result += "$timeLine$staticsLine"
        }
    } catch (e: Exception) {
        // An exception only ends the loop, so whatever was collected so far is still returned.
        e.printStackTrace()
    } finally {
        try {
            bufferedReader?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        process?.destroy()
    }
    return result
}

/**
 * Keeps the text from time= to the end: a reply line ending in time=12.3 ms gives time=12.3 ms.
 */
private fun getPingTimeMsg(msg: String) = when {
    msg.isEmpty() -> EMPTY
    msg.indexOf("time=") < 0 -> EMPTY
    else -> msg.substring(msg.indexOf("time="))
}


/**
 * Only a line mentioning packets transmitted is kept, and it is kept unchanged.
 */
private fun getPingStatistics(msg: String) = when {
    msg.isEmpty() -> EMPTY
    msg.indexOf("packets transmitted") < 0 -> EMPTY
    else -> msg
}
