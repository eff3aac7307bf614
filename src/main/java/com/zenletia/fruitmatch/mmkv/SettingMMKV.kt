/*
 * Multi-process settings store whose two delegated properties read their saved values once, when
 * the object is first initialized.
 */
package com.zenletia.fruitmatch.mmkv

import com.zenletia.fruitmatch.util.ConfigHelper

object SettingMMKV : BaseMMKV() {

    var adEnable: Boolean by SettingMMKVBooleanDelegate(true, this, "ad_enable",)

    /**
     * The default is the debug or the release base URL, chosen by ConfigHelper.isApiDebug() at
     * initialization.
     */
    var ip: String by SettingMMKVStringDelegate(if(ConfigHelper.isApiDebug()) BASE_URL_DEBUG else BASE_URL, this, "setting_ip",)

    override val fileName: String get() {
        return "seeting"
    }

    override val multiProcess: Boolean get() {
        return true
    }

    const val BASE_URL = "https://api.sample-app.example"

    const val BASE_URL_DEBUG = "https://api-test.sample-app.example"
}
