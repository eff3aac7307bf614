/*
 * Bundle keys attached to logged events. StatisticExt uses REASON, VPN, NETWORK, PING and TIME;
 * some values are abbreviated, such as "cou" and "suc".
 */
package com.zenletia.fruitmatch.stat

object EventParam {
    const val PING = "ping"
    const val COUNTRY = "cou"
    const val VPN = "vpn"
    const val NETWORK = "network"
    const val RESULT = "result"
    const val TIME = "time"
    const val REFERER = "referer"
    const val SUCCESS = "suc"
    const val REASON = "reason"
    const val STARS = "Stars"
    const val FROM = "from"
}
