/*
 * Holds the app's shared key-value settings as one singleton, with shared across processes
 * switched on and "common_kv" as the file name. Each var is delegated to bindValue with a default
 * value and a key string. The const vals are bare key strings with no delegate, so callers must
 * read or write those values themselves.
 */
package com.zenletia.fruitmatch.mmkv

object CommonMMKV : BaseMMKV() {

    override val multiProcess: Boolean get() = true

    override val fileName: String get() = "common_kv"

    /** 登录相关 **/
    var did by bindValue("", "did")
    /**
     * The key here is "register_did", not "token", so a stored value is tied to that string.
     */
    var token by bindValue("", "register_did")
    var userType by bindValue("", "u_type")

    var coin by bindValue(0, "KEY_COIN")
    var freezeCoin by bindValue(0, "KEY_FREEZE_COIN")
    var dcoin by bindValue(0, "KEY_DOLLAR")
    /**
     * Unlike the counters above, which start at 0, the level starts at 1.
     */
    var currentLevel by bindValue(1, "KEY_CURRENT_LEVEL")

    /**
     * These three counters take their keys from the KEY_PROP constants below, so both refer to the
     * same strings, and each starts at 4.
     */
    var backCount by bindValue(4, KEY_PROP_ONE)
    var tipCount by bindValue(4, KEY_PROP_TWO)
    var refreshCount by bindValue(4, KEY_PROP_THREE)

    /** 提现任务指引 **/
    var wdTaskGuideFinished by bindValue(false, "withdraw_task_guide")

    var userCountry by bindValue("", "user_cou")

    const val INSTALL_TIME = "app_install_time"
    const val WD_ACCOUNT = "withdraw_account"

    const val KEY_PROP_ONE = "KEY_PROP_ONE"
    const val KEY_PROP_TWO = "KEY_PROP_TWO"
    const val KEY_PROP_THREE = "KEY_PROP_THREE"

    const val KEY_INTERSTITIAL_AD_SHOW_TIME = "KEY_INTERSTITIAL_AD_SHOW_TIME"
    var launchCount by bindValue(0, "launch_count")
    const val COIN_DIALOG_TIMES = "coin_dialog_times"

    /**
     * These three flags each start false.
     */
    var isRateUs by bindValue(false, "is_rate_us")
    var rateUsFromGuide by bindValue(false, "rate_us_from_guide")
    var rateUsFromWd by bindValue(false, "rate_us_from_withdraw")

    /** 首次进入提现页面 */
    var firstInWd by bindValue(true, "first_in_withdraw")

    /** 第二次进入提现页面 */
    var secondInWd by bindValue(true, "second_in_withdraw")

    /** 第一次进入闪屏页面 */
    var firstInSplash by bindValue(true, "first_in_splash")

    var checkPrivacyPolicy by bindValue(false, "check_privacy_policy")

    const val KEY_COIN_SWITCH = "KEY_COIN_SWITCH"
    const val KEY_DCOIN_SWITCH = "KEY_DCOIN_SWITCH"

    const val KEY_API_DEBUG_SWITCH = "KEY_API_DEBUG_SWITCH"
    const val KEY_SHOW_LEVEL_SWITCH = "KEY_SHOW_LEVEL_SWITCH"
    const val KEY_UNLOCK_LEVEL = "KEY_UNLOCK_LEVEL"
    var hasBoardCoin by bindValue(false, "has_b_coin")

    /** 观看广告数 */
    var adsNum by bindValue(0, "ads_num")

    var needAdsNum by bindValue(false, "need_ads_num")

}
