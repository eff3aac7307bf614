/*
 * Wraps the app's network services in calls that never throw to callers; they return fallback
 * values or Result objects instead. Suspend methods such as getUserCoin, useGood and status run
 * the request at once and catch any exception. Most other methods return a cold Flow from
 * runCatchingRequest, so no request is sent until a caller collects it. getUserCoin also updates
 * the frozen-coin figure in GameHelper, which later fallbacks reuse.
 */
package com.zenletia.fruitmatch.net

import com.zenletia.fruitmatch.model.CoinData
import com.zenletia.fruitmatch.model.FeedbackRequestParams
import com.zenletia.fruitmatch.model.PaymentMethodRequestParams
import com.zenletia.fruitmatch.model.WdConfig
import com.zenletia.fruitmatch.model.WdRequestParams
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.LogUtil
import com.zenletia.fruitmatch.util.getAcceptLanguage
import com.zenletia.fruitmatch.util.runOnMainThread
import com.zenletia.fruitmatch.util.showToast
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

object Repository {

    suspend fun getUserCoin(): CoinData {
        return try {
            // Only a response with non-null data updates GameHelper.mFreezeCoin; the balance
            // itself is returned but not stored here.
            AppNetwork.userService.getUserCoin().let {
                if (it.data != null) {
                    GameHelper.mFreezeCoin = it.data.pendingCoins
                    it.data
                } else {
                    // A missing data payload and a thrown exception give the same result: a
                    // CoinData built from GameHelper's cached values.
                    CoinData(GameHelper.mCoin, GameHelper.mFreezeCoin)
                }
            }
        } catch (e: Exception) {
            CoinData(GameHelper.mCoin, GameHelper.mFreezeCoin)
        }
    }

    suspend fun getUserGoods()=try {
        AppNetwork.goodService.getGoods().data
    }catch (e:Exception) { null }

    fun buyGood(name:String) =
        runCatchingRequest {
            // A null success flag counts as false, so the flow emits Result.success(false) rather
            // than a failure.
            AppNetwork.goodService.buyGood(name).success ?: false
        }

    suspend fun useGood(name:String)=try {
        AppNetwork.goodService.useGood(name).success == true
    }catch (e:Exception) { false }

    fun wd(coin: Int, type: String) = runCatchingRequest {
        AppNetwork.wdService.wd(
            WdRequestParams(
                coin,
                type
            )
        ).run {
            // The server message is shown only when success is explicitly false; a null success
            // returns false with no toast.
            if (success == false) {
                message?.let { showToast(it) }
            }
            success ?: false
        }
    }

    fun feedback(block: FeedbackRequestParams.() -> Unit) =
        runCatchingRequest {
            FeedbackRequestParams().apply(block).let {
                AppNetwork.wdService.feedback(it).success ?: false
            }
        }


    fun wdHistory() =
        runCatchingRequest {
            AppNetwork.wdService.wdHistory().data
        }

    fun getPaymentMethod() =
        runCatchingRequest {
            AppNetwork.wdService.getPaymentMethod().data
        }

    fun savePaymentMethod(param: PaymentMethodRequestParams) = runCatchingRequest {
        AppNetwork.wdService.savePaymentMethod(param).run {
            if (this.success == false) {
                runOnMainThread { showToast(message ?: "") }
            }
            this.success ?: false
        }
    }

    fun onboard(block: (Int) -> Unit) =
        runCatchingRequest {
            AppNetwork.userService.onboard()
        }.onEach {
            if (it.isSuccess) {
                // The callback gets 0 in both cases: when the request throws and when it succeeds
                // with null data.
                block(it.getOrNull()?.data ?: 0)
            } else {
                block(0)
            }
        }

    suspend fun status(did:String):Boolean{
        return try {
            AppNetwork.userService.status(did).run {
                (success ?: false && data ?: false)
            }
        }catch (e:Exception){
            // Timeouts are also counted as an analytics event; every exception is logged and the
            // method returns false.
            if (e is SocketTimeoutException||e is TimeoutException)
                StatisticUtil.logEvent("did_api_time_out")
            LogUtil.e("stat","status Exception:${e.message}")
            false
        }
    }

    suspend fun config(lan: String = getAcceptLanguage(), block: (WdConfig?) -> Unit) {
        // The flow is collected here, so this suspends until the request finishes. The callback
        // runs only on success and may receive null data. Failures are dropped without calling it.
        runCatchingRequest {
            AppNetwork.userService.config().data
        }.onEach {
            if (it.isSuccess) {
                block(it.getOrThrow())
            }
        }.collect()
    }

    private fun <T> runCatchingRequest(
        block: suspend () -> T
    ): Flow<Result<T>> {
        // The catch covers only the request block; an exception thrown in an onEach added later
        // still reaches the collector.
        return flow {
            emit(Result.success(block()))
        }.catch {
            emit(Result.failure(it))
        }
    }
}
