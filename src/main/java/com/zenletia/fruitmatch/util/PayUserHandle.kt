/*
 * Logs the user in with a device id, stores the returned token in CommonMMKV, and publishes coin
 * and item counts through two shared flows that each replay their latest value. userLogin
 * refreshes coins when a token already exists. Otherwise it calls createUser, saves the token,
 * waits briefly, then refreshes. On failure it waits for the network monitor to report online and
 * restarts itself in a fresh scope. getCoinFromNet keeps collecting the online state until item
 * data arrives.
 */
package com.zenletia.fruitmatch.util

import android.util.Log
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.model.DidRequestParam
import com.zenletia.fruitmatch.model.Good
import com.zenletia.fruitmatch.net.AppNetwork
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.stat.logApiTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object PayUserHandle {

    /**
     * This is a var because the retry path cancels it and swaps in a new MainScope, so later
     * launches go into the replacement.
     */
    private var scope: CoroutineScope = MainScope()

    /**
     * Being logged in means only that the stored token is not blank.
     */
    private fun isLogin(): Boolean {
        return CommonMMKV.token.isNotBlank()
    }


    /**
     * 先登录
     */
    fun userLogin(did: String) {
        // 启动协程
        scope.launch {

            if (isLogin()) {
                //刷一次金币数量
                getCoinFromNet()
                // With a token already present, createUser is skipped entirely.
                return@launch
            }

            val start = System.currentTimeMillis()
            try {
                // 调用suspend函数创建用户

                val result = AppNetwork.userService.createUser(DidRequestParam(did))

                val time = System.currentTimeMillis() - start
                // success is nullable, so null is handled like false.
                if (result.success == true) {
                    CommonMMKV.token = result.data.toString()
                    logApiTime("login_suc", time.toString())
                    Log.d("didLog", "userLogin set token")

                    delay(500)
                    //刷一次金币数量
                    getCoinFromNet()

                } else {
                    logApiTime("login_fail", time.toString(), result.message)
                    // Throwing sends a rejected login into the catch below, so it shares the retry
                    // path with network exceptions.
                    throw Exception("re login")
                }
            } catch (e: Throwable) {

                val time = System.currentTimeMillis() - start
                logApiTime("login_fail", time.toString(), e.message)

                LogUtil.e("didLog", "user login fail, message=${e.message}")
                //监听网络返回重新请求

                ConnectivityManagerNetworkMonitor.isOnline.collect {
                    delay(1000)
                    Log.d("didLog", "user login fail, retry isOnline =${it}")
                    // The first online emission cancels the whole scope, ending this collect. It
                    // then replaces the scope and calls userLogin again with the same did.
                    if (it) {
                        scope.cancel()
                        scope = MainScope()
                        userLogin(did)
                    }
                }
            }
        }
    }

    private fun getCoinFromNet() {
        if (isLogin()) {

            Log.d("didLog", "userLogin getCoinFromNet")

            // This launches in its own MainScope, so cancelling the login scope does not stop this
            // collector.
            MainScope().launch {
                ConnectivityManagerNetworkMonitor.isOnline.collect {

                    Log.d("didLog", "ConnectivityManagerNetworkMonitor collectLatest() called $it")

                    if (it) {
                        //检查数量
                        val userCoin = Repository.getUserCoin()
                        coinFlow.tryEmit(userCoin.coins)


                        val good = Repository.getUserGoods()
                        // Only a non-null goods result ends collection. Otherwise the collector
                        // waits for the next online emission and fetches both again.
                        if (good != null) {
                            LogUtil.i("didLog", "接口返回道具信息: $good")
                            // 使用新值
                            goodsFlow.tryEmit(good)
                            // 取消当前协程，停止监听网络
                            cancel()
                        }
                    }
                }
            }
        }
    }

    /**
     * 只同步金币
     */
    fun onlyRequestCoin() {
        MainScope().launch {
            val userCoin = Repository.getUserCoin()
            coinFlow.tryEmit(userCoin.coins)
        }
    }

    /**
     * 同步配置：新手奖励和兑换比例
     *
     */
    fun requestConfig() {
        MainScope().launch {

            Repository.config {

                // A null config leaves the guide reward and the rate unchanged.
                if (it != null) {
                    LogUtil.i("biz", "requestConfig success:$it")
                    ConfigHelper.GUIDE_ONE_COIN_NUM = it.onboardReward
                    GameHelper.rate = it.currencyToCoinRate
                }
            }
        }
    }

    /**
     * 金币
     */
    val coinFlow = MutableSharedFlow<Int>(1).apply {
        // This seeds the flow with the local count, so collectors get a value before any network
        // result.
        tryEmit(GameHelper.mCoin)
    }

    val goodsFlow = MutableSharedFlow<Good>(1).apply {
        // Item counts are seeded from GameHelper in the order refresh, back, tip.
        tryEmit(Good(GameHelper.refreshCount, GameHelper.backCount, GameHelper.tipCount))
    }

}
