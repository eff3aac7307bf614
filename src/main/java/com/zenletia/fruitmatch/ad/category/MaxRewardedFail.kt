/*
 * Rewarded provider for the MAX_REWARDED_FAIL type that chooses among three unit strings held as
 * constants.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxRewardedAdProvider
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.util.ConfigHelper

class MaxRewardedFail : AbstractMaxRewardedAdProvider() {

    companion object {
        const val PAY_MAX_REWARDED_FAIL_AD_TEST = "YOUR_PAY_MAX_REWARDED_FAIL_TEST_AD_UNIT_ID"
        const val PAY_MAX_REWARDED_FAIL_AD = "YOUR_PAY_MAX_REWARDED_FAIL_AD_UNIT_ID"
        const val NORMAL_MAX_REWARDED_FAIL_AD = "YOUR_NORMAL_MAX_REWARDED_FAIL_AD_UNIT_ID"
    }

    override fun adType(): AdType {
        return AdType.MAX_REWARDED_FAIL
    }

    // Paying users get their own unit; API debug builds use its test variant
    override fun getAdUnit(): String {
        // Both checks run on every getAdUnit call, so the unit follows the current pay status; a
        // non-paying user gets the normal unit even in an API debug build, since only the paying
        // branch looks at debug mode.
        return if (GaRefererCode.isPayUser()) {
            if (ConfigHelper.isApiDebug()) {
                PAY_MAX_REWARDED_FAIL_AD_TEST
            } else {
                PAY_MAX_REWARDED_FAIL_AD
            }
        } else {
            NORMAL_MAX_REWARDED_FAIL_AD
        }
    }
}
