/*
 * A non-coin variant of the fail dialog that always uses dialog_dcoin and preloads the fail ad.
 * Because isCoinDialog is false, it makes no visits request and has no back-to-game hook.
 */
package com.zenletia.fruitmatch.ui.dialog

import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType

class FailDcoinDialog : BaseFullDialogActivity() {
    override val rewardAdType: AdType
        get() = AdType.MAX_REWARDED_FAIL
    override val insAdType: AdType
        get() = AdType.MAX_INTERSTITIAL_FAIL


    override fun initView() {
        setContentView(R.layout.dialog_dcoin)
        AdManagerCenter.loadAppFailAd()
    }

    override val isCoinDialog: Boolean
        get() = false
}
