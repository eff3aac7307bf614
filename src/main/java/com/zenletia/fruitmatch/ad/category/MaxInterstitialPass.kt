/*
 * Binds the interstitial provider to the MAX_INTERSTITIAL_PASS type and one fixed ad unit string,
 * the same for every user and build.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxInterstitialAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxInterstitialPass : AbstractMaxInterstitialAdProvider() {
    override fun adType(): AdType {
        return AdType.MAX_INTERSTITIAL_PASS
    }

    override fun getAdUnit(): String {
        return "YOUR_MAX_INTERSTITIAL_PASS_AD_UNIT_ID"
    }
}
