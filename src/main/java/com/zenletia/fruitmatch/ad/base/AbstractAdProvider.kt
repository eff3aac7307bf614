/*
 * Contract for full-screen ad providers. Each provider loads an ad, reports whether one is ready
 * or showing, shows it with an optional listener, names its type, and drops the ad.
 */
package com.zenletia.fruitmatch.ad.base

import android.app.Activity

import com.zenletia.fruitmatch.ad.AdListener

abstract class AbstractAdProvider {
    abstract fun isAdAvailable(): Boolean
    abstract fun loadAd(listener: AdListener? = null, reTry: Boolean = false)
    abstract fun adIsShow(): Boolean
    abstract fun showAd(
        activity: Activity,
        placement: String? = null,
        customData: String? = null,
        listener: AdListener? = null,
    )

    abstract fun adType(): AdType
    abstract fun destroyAd()
}
