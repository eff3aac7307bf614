/*
 * Turns ad and API outcomes into analytics events sent through StatisticUtil. Each ad helper maps
 * an AdType family to its own event name: PASS, FAIL (reported as DEA) and FIVE_TIMES (reported as
 * 5T). Any AdType outside those families logs nothing. The dialog helpers accept both the
 * interstitial and the rewarded variant of a family, while the video helpers accept only the
 * rewarded one. The failure and API-time helpers first gather network, VPN and ping details on a
 * new thread, then log them together.
 */
package com.zenletia.fruitmatch.stat

import android.os.Bundle
import androidx.core.os.bundleOf
import com.applovin.mediation.MaxAd
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.util.isNetUsable
import com.zenletia.fruitmatch.util.isVpnProxy
import com.zenletia.fruitmatch.util.ping
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 埋点拓展类
 */


fun logDialogShowEvent(type: AdType) {
    when (type) {
        AdType.MAX_INTERSTITIAL_PASS, AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.PASS_POP_SHOW)
        }

        AdType.MAX_INTERSTITIAL_FAIL, AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.DEA_POP_SHOW)
        }

        AdType.MAX_INTERSTITIAL_FIVE_TIMES, AdType.MAX_REWARDED_FIVE_TIMES -> {
            StatisticUtil.logSingleEvent(Event._5T_FIRST_SHOW)
            StatisticUtil.logEvent(Event._5T_POP_SHOW)
        }
        else -> {
        }
    }
}

fun logDialogCloseEvent(type: AdType) {
    when (type) {
        AdType.MAX_INTERSTITIAL_PASS, AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.CLOSE_PASS_POP)
        }

        AdType.MAX_INTERSTITIAL_FAIL, AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.CLOSE_DEA_POP)
        }

        AdType.MAX_INTERSTITIAL_FIVE_TIMES, AdType.MAX_REWARDED_FIVE_TIMES -> {
            // Logs the one-time first-close event only while no true flag is stored under the
            // click event's name. The click path checks the close event's name in the same way, so
            // each of the two one-time events is gated on the other's key.
            if (!CommonMMKV.getBoolean(Event.CLICK_T5_FIRST_VIDEO, false)) {
                StatisticUtil.logSingleEvent(Event.CLOSE_T5_FIRST)
            }
            StatisticUtil.logEvent(Event._5T_DEA_POP)
        }
        else -> {
        }
    }
}

fun logDialogClickVideoEvent(type: AdType) {
    when (type) {
        AdType.MAX_INTERSTITIAL_PASS, AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.CLICK_PASS_VIDEO)
        }

        AdType.MAX_INTERSTITIAL_FAIL, AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.CLICK_DEA_VIDEO)
        }

        AdType.MAX_INTERSTITIAL_FIVE_TIMES, AdType.MAX_REWARDED_FIVE_TIMES -> {
            // Mirror of the close path: the one-time first-click event is skipped once a true flag
            // exists under the CLOSE_T5_FIRST key.
            if (!CommonMMKV.getBoolean(Event.CLOSE_T5_FIRST, false)) {
                StatisticUtil.logSingleEvent(Event.CLICK_T5_FIRST_VIDEO)
            }
            StatisticUtil.logEvent(Event.CLICK_5T_VIDEO)
        }
        else -> {
        }
    }
}


/**
 * Only the three rewarded types map to video-request events; the interstitial types fall into the
 * empty else branch.
 */
fun logVideoRequestEvent(type: AdType) {
    when (type) {
        AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.PASS_VIDEO_REQUEST)
        }

        AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.DEA_VIDEO_REQUEST)
        }

        AdType.MAX_REWARDED_FIVE_TIMES -> {
            StatisticUtil.logEvent(Event._5T_VIDEO_REQUEST)
        }
        else -> {
        }
    }
}

fun logVideoRequestSucceedEvent(type: AdType) {
    when (type) {
        AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.PASS_VIDEO_REQUEST_SUC)
        }

        AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.DEA_VIDEO_REQUEST_SUC)
        }

        AdType.MAX_REWARDED_FIVE_TIMES -> {
            StatisticUtil.logEvent(Event._5T_VIDEO_REQUEST_SUC)
        }
        else -> {
        }
    }
}


/**
 * Reports a rewarded-video load failure. The error text is sent along with the network state, the
 * VPN state and a ping result.
 */
fun logVideoRequestFailEvent(type: AdType, errorMsg: String) {
    // Starts one new thread per call, so the checks and the ping run before the event is logged
    // without holding up the caller.
    Thread {
        var network = isNetUsable(appContext)

        val vpn = isVpnProxy(appContext)
        // The ping target is chosen from the error text. For example, a message containing
        // "ms4.applovin.com" pings that host, and any other message pings "ms.applovin.com".
        val pingIp = if (errorMsg.contains("ms4.applovin.com")) {
            "ms4.applovin.com"
        } else {
            "ms.applovin.com"
        }
        var ping = ping(pingIp)
        val bundle = Bundle()
        bundle.putString(EventParam.REASON, errorMsg)
        bundle.putBoolean(EventParam.VPN, vpn)
        bundle.putBoolean(EventParam.NETWORK, network)
        bundle.putString(EventParam.PING, ping)


        when (type) {
            AdType.MAX_REWARDED_PASS -> {
                StatisticUtil.logEvent(Event.PASS_VIDEO_REQUEST_FAIL, bundle)
            }

            AdType.MAX_REWARDED_FAIL -> {
                StatisticUtil.logEvent(Event.DEA_VIDEO_REQUEST_FAIL, bundle)
            }

            AdType.MAX_REWARDED_FIVE_TIMES -> {
                StatisticUtil.logEvent(Event._5T_VIDEO_REQUEST_FAIL, bundle)
            }
            else -> {
            }
        }
    }.start()
}

/**
 * Sends the watched-to-the-end event for a rewarded family; interstitial types are ignored.
 */
fun logVideoRequestFinishEvent(type: AdType) {
    when (type) {
        AdType.MAX_REWARDED_PASS -> {
            StatisticUtil.logEvent(Event.FINISH_PASS_VIDEO)
        }

        AdType.MAX_REWARDED_FAIL -> {
            StatisticUtil.logEvent(Event.FINISH_DEA_VIDEO)
        }

        AdType.MAX_REWARDED_FIVE_TIMES -> {
            StatisticUtil.logEvent(Event.FINISH_5T_VIDEO)
        }
        else -> {
        }
    }
}


/**
 * Logs an ad_impression event with the MaxAd's unit id, format label, network name and revenue.
 * The currency is fixed as "USD".
 */
fun logAdImpression(maxAd: MaxAd) {
    MainScope().launch {
        // Impressions are reported only when GaRefererCode says the user is a pay user; otherwise
        // nothing is logged.
        if(GaRefererCode.isPayUser()) {
            StatisticUtil.logEvent("ad_impression", bundleOf(
                "ad_platform" to "appLovin",
                "ad_unit_name" to maxAd.adUnitId,
                "ad_format" to maxAd.format.label,
                "ad_source" to maxAd.networkName,
                "value" to maxAd.revenue,
                "currency" to "USD"
            ))
        }
    }
}

/**
 * Logs the given event with a reason, the caller's time string (unchanged), and VPN, network and
 * ping details. This happens on a new thread.
 */
fun logApiTime(event: String, time: String, message: String? = "") {
    Thread {
        var network = isNetUsable(appContext)

        val vpn = isVpnProxy(appContext)
        // A null message becomes an empty reason; a 250-character message is cut down to its first
        // 100 characters.
        var originMsg = message ?: ""
        // Keep at most the first 100 characters of the reason
        if (originMsg.length > 100) {
            originMsg = originMsg.substring(0, 100)
        }

        // Unlike the video-failure path, this always pings one fixed server host, whatever the
        // event is.
        var ping = ping("api.game-server.example")
        StatisticUtil.logEvent(event, Bundle().apply {
            putString(EventParam.REASON, originMsg)
            putString(EventParam.TIME, time)
            putBoolean(EventParam.VPN, vpn)
            putBoolean(EventParam.NETWORK, network)
            putString(EventParam.PING, ping)
        })
    }.start()

}
