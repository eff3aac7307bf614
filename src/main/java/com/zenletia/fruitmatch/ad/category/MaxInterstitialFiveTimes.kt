/*
 * Binds the interstitial provider to the MAX_INTERSTITIAL_FIVE_TIMES type and one fixed ad unit
 * string, with no per-user or build-dependent choice.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxInterstitialAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxInterstitialFiveTimes : AbstractMaxInterstitialAdProvider() {
    override fun adType(): AdType {
        return AdType.MAX_INTERSTITIAL_FIVE_TIMES
    }

    override fun getAdUnit(): String {
        return "YOUR_MAX_INTERSTITIAL_FIVE_TIMES_AD_UNIT_ID"
    }
}
