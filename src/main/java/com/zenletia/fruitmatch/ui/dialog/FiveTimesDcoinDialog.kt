package com.zenletia.fruitmatch.ui.dialog

import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType

/**
 * A non-coin five-times dialog with a fixed dialog_dcoin layout. It requests a five-times ad load
 * both when created and when destroyed. No visits request or back-to-game hook applies because
 * isCoinDialog is false.
 */
class FiveTimesDcoinDialog : BaseFullDialogActivity() {
    override val rewardAdType: AdType
        get() = AdType.MAX_REWARDED_FIVE_TIMES
    override val insAdType: AdType
        get() = AdType.MAX_INTERSTITIAL_FIVE_TIMES


    override fun initView() {
        setContentView(R.layout.dialog_dcoin)
        AdManagerCenter.loadAppFiveTimesAd()
    }

    override fun onDestroy() {
        AdManagerCenter.loadAppFiveTimesAd()
        super.onDestroy()
    }

    override val isCoinDialog: Boolean
        get() = false
}
