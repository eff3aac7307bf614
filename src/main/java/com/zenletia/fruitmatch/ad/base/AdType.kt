package com.zenletia.fruitmatch.ad.base

/**
 * A constant's name becomes the default placement when showAd() gets a null placement.
 */
enum class AdType {

    MAX_APP_OPEN,

    MAX_INTERSTITIAL_FIVE_TIMES,//链上点击5次插
    MAX_INTERSTITIAL_PASS,//链上点击插
    MAX_INTERSTITIAL_FAIL,//视频观看失败插页


    MAX_REWARDED_PASS,//链上点击视频
    MAX_REWARDED_FAIL,//领取失败 直接看视频
    MAX_REWARDED_FIVE_TIMES,//棋盘点击5次后激励广告
    MAX_REWARDED_NORMAL_USER_CLICK,//普通用户点击视频奖励

    MAX_BANNER_GAME
}

/** Lets the providers' log lines write `adType() + "..."`: the constant's name, then the text. */
operator fun AdType.plus(text: String) = "$this$text"
