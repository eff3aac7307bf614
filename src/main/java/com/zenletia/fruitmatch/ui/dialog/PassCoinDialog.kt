/*
 * A full-screen pass dialog built on BaseFullDialogActivity. It supplies that base with the
 * rewarded and interstitial ad types, its layout, its coin-dialog flag and its reward action.
 * Users for whom GaRefererCode.isPayUser is true get the coin layout, which shows the stored ad
 * count and coin balance, and the pass ad is preloaded for them. Other users get the default coin
 * layout. On reward, the stored ad count goes up by one and GameHelper.upAds is called.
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

class PassCoinDialog() : BaseFullDialogActivity() {
    override val rewardAdType: AdType get() {
        return AdType.MAX_REWARDED_PASS
    }

    override val insAdType: AdType get() {
        return AdType.MAX_INTERSTITIAL_PASS
    }

    override fun initView() {
        // The ads, num and coin_group views are looked up only in this branch, because only
        // dialog_coin is inflated here.
        if (GaRefererCode.isPayUser()) {
            setContentView(R.layout.dialog_coin)
            AdManagerCenter.loadAppPassAd()
            findViewById<TextView>(R.id.ads).apply {
                text = context.getString(
                    R.string.ads_s_5,
                    CommonMMKV.adsNum.toString()
                )
            }

            findViewById<StrokeText>(R.id.num).apply {
                text = CommonMMKV.coin.toString()
            }
            val coinGroup = findViewById<Group>(R.id.coin_group)
            // When needAdsNum is false, the group keeps whatever visibility the layout gives it.
            if (CommonMMKV.needAdsNum) {
                coinGroup.visibility = View.VISIBLE
            }
        } else {
            setContentView(R.layout.dialog_default_coin)
        }
    }

    /**
     * True here, while PassDcoinDialog reports false.
     */
    override val isCoinDialog get() = true

    override fun onReward() {
        CommonMMKV.adsNum += 1
        GameHelper.upAds()
    }
}
