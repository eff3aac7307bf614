/*
 * A coin dialog for the five-times reward, built like the fail coin dialog but with the five-times
 * ad types. Pay users see their ad count and coins, and each reward bumps the stored count. A
 * five-times ad load is requested both when pay users open it and when any instance is destroyed.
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

class FiveTimesCoinDialog : BaseFullDialogActivity() {
    override val rewardAdType: AdType
        get() = AdType.MAX_REWARDED_FIVE_TIMES
    override val insAdType: AdType
        get() = AdType.MAX_INTERSTITIAL_FIVE_TIMES

    override fun initView() {
        if (GaRefererCode.isPayUser()) {
            setContentView(R.layout.dialog_coin)
            AdManagerCenter.loadAppFiveTimesAd()
            findViewById<TextView>(R.id.ads).text = getString(R.string.ads_s_5, CommonMMKV.adsNum.toString())
            findViewById<StrokeText>(R.id.num).text = CommonMMKV.coin.toString()
            if (CommonMMKV.needAdsNum) {
                findViewById<Group>(R.id.coin_group).visibility = View.VISIBLE
            }
        } else {
            setContentView(R.layout.dialog_default_coin)
        }
    }

    /**
     * Requests another five-times ad load before the base onDestroy runs checkWdTips.
     */
    override fun onDestroy() {
        AdManagerCenter.loadAppFiveTimesAd()
        super.onDestroy()
    }

    override fun onReward() {
        CommonMMKV.adsNum ++
        GameHelper.upAds()
    }

    override val isCoinDialog: Boolean
        get() = true
}
