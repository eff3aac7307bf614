/*
 * Binds the interstitial provider to the MAX_INTERSTITIAL_FAIL type and one fixed ad unit string,
 * returned unchanged on every call.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxInterstitialAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxInterstitialFail : AbstractMaxInterstitialAdProvider() {
    override fun adType(): AdType {
        return AdType.MAX_INTERSTITIAL_FAIL
    }

    override fun getAdUnit(): String {
        return "YOUR_MAX_INTERSTITIAL_FAIL_AD_UNIT_ID"
    }
}
