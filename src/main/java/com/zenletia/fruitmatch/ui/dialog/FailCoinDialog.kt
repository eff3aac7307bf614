/*
 * A coin dialog shown on failure, using the fail-stage rewarded and interstitial ad types. Pay
 * users get dialog_coin, showing the stored ad count and coin balance, and the fail ad is
 * preloaded. Other users get the default coin layout. Each reward increments the stored ad count
 * and reports it through GameHelper.upAds.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.ad.base.AdType
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.ui.widgets.StrokeText
import com.zenletia.fruitmatch.util.GameHelper

class FailCoinDialog : BaseFullDialogActivity() {
    override val rewardAdType: AdType
        get() = AdType.MAX_REWARDED_FAIL
    override val insAdType: AdType
        get() = AdType.MAX_INTERSTITIAL_FAIL

    override fun initView() {
        if (GaRefererCode.isPayUser()) {
            setContentView(R.layout.dialog_coin)
            AdManagerCenter.loadAppFailAd()
            findViewById<TextView>(R.id.ads).text = getString(R.string.ads_s_5, CommonMMKV.adsNum.toString())
            findViewById<StrokeText>(R.id.num).text = CommonMMKV.coin.toString()
            // The coin group is hidden unless needAdsNum is set.
            if (CommonMMKV.needAdsNum) {
                findViewById<Group>(R.id.coin_group).visibility = View.VISIBLE
            }
        } else {
            setContentView(R.layout.dialog_default_coin)
        }

    }

    /**
     * Called from the base listener after GameHelper.handleUserRewarded, so the count rises once
     * per reward.
     */
    override fun onReward() {
        CommonMMKV.adsNum ++
        GameHelper.upAds()
    }

    override val isCoinDialog: Boolean
        get() = true
}
