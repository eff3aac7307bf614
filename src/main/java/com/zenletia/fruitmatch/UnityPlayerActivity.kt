/*
 * Hosts the Unity game view and, while the activity lives, feeds it from app-side flows: coin and
 * goods values go to GameHelper, and a true on either animation flow plays a coin animation over
 * the window. For a pay user not yet given the onboard coins, it also shows Guide4Dialog, whose
 * action requests them.
 */
package com.zenletia.fruitmatch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.unity3d.player.UnityPlayer
import com.zenletia.fruitmatch.ad.AdManagerCenter
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.ui.dialog.guide.Guide4Dialog
import com.zenletia.fruitmatch.ui.wd.CoinWdActivity
import com.zenletia.fruitmatch.ui.widgets.showCoinAnim
import com.zenletia.fruitmatch.ui.widgets.showDcoinAnim
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.PayUserHandle
import com.zenletia.fruitmatch.util.addDebugView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The main game screen: the Unity player view, with the coin and goods syncs and the coin
 * animations pushed to it while it lives, and a pay user's onboard reward (Guide4) until it is had.
 */
class UnityPlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * Points at the newest instance from its onCreate on and is never cleared; being lateinit,
         * it throws if read before any onCreate has run.
         */
        lateinit var currentActivity: UnityPlayerActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        setContentView(UnityPlayer(this))
        lifecycleScope.launch {
            GameHelper.coinAnimFlow.collect { if (it) window.showCoinAnim(this@UnityPlayerActivity) }
        }
        lifecycleScope.launch {
            GameHelper.dcoinAnimFlow.collect { if (it) window.showDcoinAnim(this@UnityPlayerActivity) }
        }
        // All collectors run in lifecycleScope, so they stop when the activity is destroyed; two
        // coin sources, the pay user sync and the withdraw screen, share one GameHelper handler.
        lifecycleScope.launch { PayUserHandle.coinFlow.collect { GameHelper.updateCoinHandle(it) } }
        lifecycleScope.launch { PayUserHandle.goodsFlow.collect { GameHelper.setUserGood(it) } }
        lifecycleScope.launch { CoinWdActivity.coinUpdateFlow.collect { GameHelper.updateCoinHandle(it) } }
        AdManagerCenter.showBanner(this)
        addDebugView()
        if (GaRefererCode.isPayUser() && !CommonMMKV.hasBoardCoin) {
            Guide4Dialog(this).setGuideAction {
                lifecycleScope.launch {
                    Repository.onboard { coin ->
                        GameHelper.mBoardCoin = coin
                        // Only a positive reward sets hasBoardCoin. A zero, which the repository
                        // gives when the server is down, leaves the dialog to come back on the
                        // next start.
                        if (coin > 0) {
                            CommonMMKV.hasBoardCoin = true
                            PayUserHandle.onlyRequestCoin()
                        }
                    }.collect()
                }
            }.show()
        }
    }
}
