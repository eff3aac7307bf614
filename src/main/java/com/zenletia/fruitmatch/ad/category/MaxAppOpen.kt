/*
 * Supplies the MAX app-open ad provider with its ad type and one fixed ad unit string.
 */
package com.zenletia.fruitmatch.ad.category

import com.zenletia.fruitmatch.ad.base.AbstractMaxOpenAdProvider
import com.zenletia.fruitmatch.ad.base.AdType

class MaxAppOpen : AbstractMaxOpenAdProvider() {
    override fun adType(): AdType {
        return AdType.MAX_APP_OPEN
    }

    override fun getAdUnit(): String {
        return "YOUR_MAX_APP_OPEN_AD_UNIT_ID"
    }
}
