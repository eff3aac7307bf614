/*
 * Rewarded provider for the MAX_REWARDED_NORMAL_USER_CLICK type that always returns one constant
 * unit, with no check of pay status or debug mode.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxRewardedAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxRewardedNormalUserClick : AbstractMaxRewardedAdProvider() {
    companion object {
        const val MAX_REWARDED_NORMAL_CLICK_AD = "YOUR_MAX_REWARDED_NORMAL_CLICK_AD_UNIT_ID"
    }

    override fun adType(): AdType {
        return AdType.MAX_REWARDED_NORMAL_USER_CLICK
    }

    override fun getAdUnit(): String {
        return MAX_REWARDED_NORMAL_CLICK_AD
    }
}
