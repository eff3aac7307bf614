/*
 * Contract for banner providers: show inside an activity, report the type, destroy.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity

abstract class AbstractBannerAdProvider {

    abstract fun showAd(activity: Activity)

    abstract fun adType(): AdType
    abstract fun destroyAd()
}
