/*
 * Switches between test and production API settings, keeping the flag in CommonMMKV and the server
 * address in SettingMMKV.
 */
package com.zenletia.fruitmatch.util

import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.mmkv.SettingMMKV

object ConfigHelper {
    var GUIDE_ONE_COIN_NUM = 1500 // 新手引导金币数，默认1500

    /**
     * 是否开启测试环境
     * 发布版不要启用
     */
    fun isApiDebug(): Boolean
        = CommonMMKV.getBoolean("KEY_API_DEBUG_SWITCH", false)

    /**
     * 设置测试环境开关
     */
    fun setApiDebug(debug: Boolean) {
        // The flag is saved and SettingMMKV.ip set to the matching server together, so isApiDebug
        // and the stored address agree.
        CommonMMKV.put("KEY_API_DEBUG_SWITCH", debug)
        if (debug) {
            SettingMMKV.ip = "https://api-test.orchard.example"
        } else {
            SettingMMKV.ip = "https://api.orchard.example"
        }
    }

    /**
     * Always returns the non-debug list.
     */
    val whiteListCountry: String
        get() {
            return Constant.WHITE_COUNTRY_LIST
        }
}
