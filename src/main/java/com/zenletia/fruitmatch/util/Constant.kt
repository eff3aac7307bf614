/*
 * Compile-time constants; ConfigHelper.whiteListCountry returns WHITE_COUNTRY_LIST.
 */
package com.zenletia.fruitmatch.util

object Constant {
    const val BUGLY_APPID = "YOUR_BUGLY_APP_ID"

    const val PRIVACY_POLICY = "https://privacy.example/policy"
    const val EMAIL = "feedback@mail.example"

    /**
     * Comma-separated codes; the debug list adds CN.
     */
    const val WHITE_COUNTRY_LIST_DEBUG = "CN,BR,PH,ID,VN,TR,MY" // CN用于测试
    const val WHITE_COUNTRY_LIST = "BR,PH,ID,VN,TR,MY"

    const val DEFAULT_DCOIN_NUM = 40000;
}
