/*
 * A pass dialog variant with the same ad types as PassCoinDialog. It always uses the dcoin layout,
 * preloads the pass ad, reports itself as not a coin dialog and adds no reward action.
 */
package com.zenletia.fruitmatch.ui.dialog

import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType

class PassDcoinDialog() : BaseFullDialogActivity() {
    override val rewardAdType: AdType get() {
        return AdType.MAX_REWARDED_PASS
    }

    override val insAdType: AdType get() {
        return AdType.MAX_INTERSTITIAL_PASS
    }

    override fun initView() {
        setContentView(R.layout.dialog_dcoin)
        AdManagerCenter.loadAppPassAd()
    }

    override val isCoinDialog get() = false
}
