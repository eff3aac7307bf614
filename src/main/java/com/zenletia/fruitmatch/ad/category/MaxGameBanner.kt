/*
 * Supplies the game-screen MAX banner provider with its ad type and a fixed unit, exposed as a
 * property.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxBannerAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxGameBanner : AbstractMaxBannerAdProvider() {
    override val adUnit: String
        get() = "YOUR_MAX_GAME_BANNER_AD_UNIT_ID"

    override fun adType(): AdType {
        return AdType.MAX_BANNER_GAME
    }
}
