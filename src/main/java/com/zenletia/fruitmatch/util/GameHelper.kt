/*
 * Bridges Android-side game state and the Unity scene. Coin, currency, level and prop counters
 * live in CommonMMKV through property accessors. Each change is pushed to Unity with
 * UnitySendMessage on the GameSDK object. Reward, win/lose and prop flows update the stored value
 * first, then notify Unity, then open dialogs or start coroutines on fresh MainScope instances.
 * GaRefererCode.isPayUser gates reward amounts, server-side prop use and the withdrawal tip, and
 * the private mAdsView reference ensures showAds attaches at most one AdsView until removeAds
 * clears it.
 */
package com.zenletia.fruitmatch.util

import com.applovin.sdk.AppLovinSdk
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.model.Good
import com.zenletia.fruitmatch.net.AppNetwork
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.referer.SingularCode
import com.zenletia.fruitmatch.referer.UType
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.stat.logApiTime
import com.zenletia.fruitmatch.topActivity
import com.zenletia.fruitmatch.ui.dialog.AddPropDialog
import com.zenletia.fruitmatch.ui.dialog.WdTipsDialog
import com.zenletia.fruitmatch.ui.wd.WdTaskActivity
import com.zenletia.fruitmatch.ui.widgets.AdsView
import com.zenletia.fruitmatch.ui.widgets.removeAds
import com.zenletia.fruitmatch.ui.widgets.showAds
import com.unity3d.player.UnityPlayer

import java.net.URLDecoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

object GameHelper {

    const val CURRENCY_TYPE_COIN = 0
    const val CURRENCY_TYPE_DCOIN = 1

    const val UNLOCK_PREFIX = "UNLOCK_"
    const val LEVEL_PREFIX = "LEVEL_"
    const val WIN_PREFIX = "WIN_"
    const val LOSE_PREFIX = "LOSE_"
    const val SCENE_PREFIX = "SCENE_"

    const val ITEM1_PREFIX = "ITEM1_"
    const val ITEM2_PREFIX = "ITEM2_"
    const val ITEM3_PREFIX = "ITEM3_"

    const val PROP_TYPE_ONE = 1
    const val PROP_TYPE_TWO = 2
    const val PROP_TYPE_THREE = 3

    var mBoardCoin = 0

    private const val TAG = "GameTag"
    /**
     * Payload for the Unity methods below that take no argument, since UnitySendMessage always
     * requires a string message.
     */
    private const val EMPTY = ""
    /**
     * Name of the Unity GameObject that receives every message from this object; it and the method
     * names below must match the Unity side exactly.
     */
    private const val OBJECT_NAME_GAME_SDK = "GameSDK"
    private const val METHOD_ON_COIN_UPDATE = "OnCoinUpdate"
    private const val METHOD_ON_DCOIN_UPDATE = "OnDollarUpdate"
    private const val  METHOD_ON_NEXT_LEVEL = "OnNextLevel"
    private const val  METHOD_ON_RESTART_LEVEL = "OnRestartLevel"
    private const val  METHOD_ON_SHOW_COIN = "OnShowCoin"
    private const val  METHOD_ON_SHOW_DCOIN = "OnShowDollar"
    private const val  METHOD_ON_SHOW_LEVEL_TAG = "OnShowLevelTag"
    private const val  METHOD_ON_UNDO = "OnUndo"
    private const val  METHOD_ON_NEXT_IMMEDIATE = "OnNextImmediate"
    private const val  METHOD_ON_UPDATE_TIPS = "OnUpdateTips"
    private const val  METHOD_ON_ITEM_UPDATE = "OnItemUpdate"

    const val DEFAULT_COIN = 0
    const val DEFAULT_DCOIN = 0
    const val WIN_ADD_COIN = 100
    const val WIN_ADD_DCOIN = 5000
    const val DEFAULT_PROP_ONE_NUM = 4
    const val DEFAULT_PROP_TWO_NUM = 4
    const val DEFAULT_PROP_THREE_NUM = 4
    const val PROP_PRICE = 100

    /**
     * None of these accessors has a backing field, so every read and write goes straight to
     * CommonMMKV and values persist across restarts with no in-memory copy to fall out of sync.
     */
    var mLevel: Int
        get() = CommonMMKV.currentLevel
        set(value) {
            CommonMMKV.currentLevel = value
        }
    /**
     * backCount, tipCount and refreshCount are local counters that setUserGood subtracts from
     * server totals and useGoodIfNeed compares against.
     */
    var backCount: Int
        get() = CommonMMKV.backCount
        set(value) {
            CommonMMKV.backCount = value
        }
    var tipCount: Int
        get() {
           return CommonMMKV.tipCount
        }
        set(value) {
            CommonMMKV.tipCount = value
        }
    var refreshCount: Int
        get() {
            return CommonMMKV.refreshCount
        }
        set(value) {
            CommonMMKV.refreshCount = value
        }
    var mCoin: Int
        get() = CommonMMKV.coin
        set(value) {
            CommonMMKV.coin = value
        }

    /**
     * Subtracted from mCoin in checkWdTips, so only the unfrozen part of the balance counts toward
     * the withdrawal threshold.
     */
    var mFreezeCoin: Int
        get() = CommonMMKV.freezeCoin
        set(value) {
            CommonMMKV.freezeCoin = value
        }
    var mDcoin: Int
        get() = CommonMMKV.dcoin
        set(value) {
            CommonMMKV.dcoin = value
        }

    /**
     * Kept so showAds and removeAds act on the same view; null means no banner is attached.
     */
    private var mAdsView: AdsView? = null
    /**
     * checkWdTips compares this to "GAME"; a null page makes the nullable equals return false, so
     * no tip appears.
     */
    var mPage: String? = null

    /**
     * Sends the full balance as a decimal string, since Unity receives only a string.
     */
    fun OnCoinUpdate(num: String, needShowDialog: Boolean = true) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_COIN_UPDATE, num)
    }

    /**
     * All five conditions must hold; for example mCoin 1200 with mFreezeCoin 200 tests 1000
     * against COIN_CAN_WITH_DRAW_NUM. runCatching swallows any exception, so a failed check shows
     * nothing instead of crashing.
     */
    fun checkWdTips() {
        runCatching {
            if ((mCoin - mFreezeCoin) >= WdTaskActivity.COIN_CAN_WITH_DRAW_NUM && GaRefererCode.isPayUser() && GameHelper.mPage.equals("GAME") && CommonMMKV.wdTaskGuideFinished && CommonMMKV.adsNum >= 5) {
                // The tip is shown only when the top activity is the Unity activity, and
                // runOnUiThread ensures the dialog is built on the main thread as Android
                // requires.
                topActivity?.let { activity ->
                    if (activity is UnityPlayerActivity) {
                        activity.runOnUiThread {
                            WdTipsDialog(activity).setGuideAction {
                                WdTaskActivity.showMakeMoneyOnlinePage(activity)
                            }.show()
                        }
                    }
                }
            }
        }
    }

    fun OnDcoinUpdate(num: String) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_DCOIN_UPDATE, num)
    }

    fun OnUpdateTips(value: String) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_UPDATE_TIPS, value)
    }

    fun OnNextLevel() {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_NEXT_LEVEL, EMPTY)
    }

    fun OnRestartLevel() {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_RESTART_LEVEL, EMPTY)
    }

    fun OnShowCoin(show: Boolean) {
        // Booleans are encoded as "1" or "0" for the Unity side.
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_SHOW_COIN, if (show) "1" else "0")
    }

    fun OnShowDcoin(show: Boolean) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_SHOW_DCOIN, if (show) "1" else "0")
    }

    fun OnShowLevelTag(show: Boolean) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_SHOW_LEVEL_TAG, if (show) "1" else "0")
    }

    fun OnUndo() {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_UNDO, EMPTY)
    }

    fun OnNextImmediate() {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_NEXT_IMMEDIATE, EMPTY)
    }

    /**
     * Packs both values into one message, for example type "2" and num "3" become "2_3".
     */
    fun OnItemUpdate(type: String, num: String) {
        UnityPlayer.UnitySendMessage(OBJECT_NAME_GAME_SDK, METHOD_ON_ITEM_UPDATE, "${type}_${num}")
    }

    fun showEarnPopupDialog() {
        DialogHelper.showDialog(DialogHelper.DIALOG_FIVE_TIMES)
    }

    /**
     * Unity restarts the level before the fail dialog opens.
     */
    fun showLoseDialog() {
        OnRestartLevel()
        DialogHelper.showDialog(DialogHelper.DIALOG_FAIL)
    }

    /**
     * Advances Unity to the next level first, then shows the pass dialog and records the pass for
     * DcoinTaskHelper.
     */
    fun showWinDialog() {
        OnNextLevel()
        DialogHelper.showDialog(DialogHelper.DIALOG_PASS)
        DcoinTaskHelper.finishSingleTaskPass()
    }

    /**
     * Read once when the object is first loaded; change it through saveCurrentUnLockLevel, because
     * a direct assignment would not reach storage.
     */
    var mUnLockLevel: Int = CommonMMKV.getInt("KEY_UNLOCK_LEVEL", 1)
    /**
     * With replay 1 and an initial false, a new collector immediately gets the latest value, so no
     * animation plays just because a screen subscribed.
     */
    val coinAnimFlow: MutableSharedFlow<Boolean> = MutableSharedFlow<Boolean>(replay = 1).apply {
        tryEmit(false)
    }

    val dcoinAnimFlow: MutableSharedFlow<Boolean> = MutableSharedFlow<Boolean>(replay = 1).apply {
        tryEmit(false)
    }

    fun ShowEarnOnlineDialog(type: Int) {
        if (GaRefererCode.isPayUser()) {
            WdTaskActivity.showMakeMoneyOnlinePage(UnityPlayerActivity.currentActivity, type)
        } else {
            DialogHelper.showNormalUserGetCoinDialog()
        }
    }

    fun ShowAddPropDialog(type: Int) {
        // Any type other than 1 or 2 falls back to REFRESH, matching getNameFromType.
        val ptype = when (type) {
            PROP_TYPE_ONE -> {
                AddPropDialog.Type.BACK
            }
            PROP_TYPE_TWO -> {
                AddPropDialog.Type.TIP
            }
            else -> {
                AddPropDialog.Type.REFRESH
            }
        }

        AddPropDialog(UnityPlayerActivity.currentActivity, ptype)
            .show()
    }

    fun saveCurrentLevel(level: Int) {
        mLevel = level
    }

    /**
     * Adds a delta (a negative value lowers the balance) and sends the new total to Unity.
     */
    fun addCoinHandle(coin: Int) {
        LogUtil.i(TAG,"addCoinHandle run current level:$mLevel")
        mCoin += coin
        OnCoinUpdate(mCoin.toString())
    }

    fun addDcoinHandle(dcoin: Int) {
        mDcoin += dcoin
        OnDcoinUpdate(mDcoin.toString())
    }

    /**
     * Replaces the balance with an absolute value, unlike addCoinHandle; needShowDialog is true
     * only when the value actually changes.
     */
    fun updateCoinHandle(coin: Int, needChangeGame: Boolean? = true) {
        val needShowDialog = mCoin != coin
        mCoin = coin
        OnCoinUpdate(mCoin.toString(), needShowDialog)
    }

    fun updateDcoinHandle(dcoin: Int) {
        mDcoin = dcoin
        OnDcoinUpdate(mDcoin.toString())
    }

    fun saveCurrentUnLockLevel(level: Int) {
        mUnLockLevel = level
        CommonMMKV.put("KEY_UNLOCK_LEVEL", level)
    }

    /**
     * Unity shows server total minus local use; for example good.back 5 and backCount 2 send
     * "1_3". A null good sends nothing, and the type strings match PROP_TYPE_ONE to THREE.
     */
    fun setUserGood(good: Good?) {
        LogUtil.i("biz", "更新用户道具:$good")
        if (good != null) {
            OnItemUpdate("1", (good.back - backCount).toString())
            OnItemUpdate("2", (good.tip - tipCount).toString())
            OnItemUpdate("3", (good.refresh - refreshCount).toString())
        }
    }

    /**
     * Only paid users report to the server, and only when the local count is exactly one above
     * num; for example backCount 3 and num 2 report "back". The call runs on Dispatchers.IO in a
     * new MainScope that no lifecycle cancels.
     */
    fun useGoodIfNeed(propType: Int, num: Int) {
        if (!GaRefererCode.isPayUser()) return

        val needUse = when (propType) {
            PROP_TYPE_ONE -> {
                backCount - num == 1
            }
            PROP_TYPE_TWO -> {
                tipCount - num == 1
            }
            else -> {
                refreshCount - num == 1
            }
        }

        if (needUse) {
            MainScope().launch(Dispatchers.IO) {
                val type = getNameFromType(propType)
                Repository.useGood(type)
            }
        }
    }

    var rate: Int = 0

    /**
     * A nonzero rate takes precedence; otherwise the stored country "in" (any case) gives 14 and
     * every other value gives 44000.
     */
    val coinChangeRate: Int get() {
        if (rate != 0) return rate
        return if (CommonMMKV.userCountry.equals("in", true)) {
            14
        } else {
            44000
        }
    }

    /**
     * Philippines and Portugal share 200.0; the other four countries each have their own rate.
     */
    val dcoinChangeRate: Double get() {
        return when (getCountry()) {
            Country.Philippines, Country.Portugal -> 200.0
            Country.Vietnam -> 0.05
            Country.Indonesia -> 0.1
            Country.Turkey -> 20.0
            Country.Malaysia -> 250.0
        }
    }

    /**
     * Paid users get the passed reward for the coin dialog and a fixed WIN_ADD_DCOIN of 5000
     * otherwise, plus an animation signal on the matching flow. Non-paid users get a fixed 100
     * coins only for the coin dialog, with no animation, and reward is ignored.
     */
    fun handleUserRewarded(isCoinDialog: Boolean, reward: Int = 0) {
        LogUtil.e("AdLog", "处理奖励！！！！！！")
        if (GaRefererCode.isPayUser()) {
            if (isCoinDialog) {
                addCoinHandle(reward)
                showToast(R.string.win_coin_format, reward)
                MainScope().launch {
                    coinAnimFlow.tryEmit(true)
                }
            } else {
                GameHelper.addDcoinHandle(WIN_ADD_DCOIN)
                showToast(R.string.handle_user_reward_win_dcoin, WIN_ADD_DCOIN)
                MainScope().launch {
                    dcoinAnimFlow.tryEmit(true)
                }
            }
        } else {
            if (isCoinDialog) {
                addCoinHandle(GameHelper.WIN_ADD_COIN)
                showToast(R.string.win_coin_format, WIN_ADD_COIN)
            }
        }
    }

    /**
     * Posts {"vid": vid} as JSON and logs the elapsed milliseconds under visits_suc or
     * visits_fail. Callbacks run on the main dispatcher of MainScope.
     */
    fun visitsRequest(vid: String, sucAction: ((Int, String) -> Unit)? = null, failAction: ((String) -> Unit)? = null) {
        MainScope().launch {
            val start = System.currentTimeMillis()
            try {
                val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
                val requestBody = JSONObject().put("vid", vid).toString().toRequestBody(mediaType)
                val result = AppNetwork.adService.visitsAd(requestBody)
                val cost = System.currentTimeMillis() - start
                // Only an explicit true counts as success; a null flag takes the failure branch.
                if (result.success == true) {
                    logApiTime("visits_suc", cost.toString())
                    val adsNum = result.data ?: 0
                    // vid is inserted raw before URL-decoding, so percent escapes in it are
                    // decoded and "+" becomes a space.
                    val customData = URLDecoder.decode("{\"vid\":\"${vid}\"}", "UTF-8")
                    sucAction?.invoke(adsNum, customData)
                } else {
                    logApiTime("visits_fail", cost.toString(), result.message)
                    failAction?.invoke(result.message ?: "")
                }
            } catch (e: Exception) {
                val cost = System.currentTimeMillis() - start
                logApiTime("visits_fail", cost.toString(), e.message)
                // When the exception has no message, toString yields the text "null".
                failAction?.invoke(e.message.toString())
                LogUtil.e("AdLog", "visitsAd error=${e.message}")
            }
        }
    }

    /**
     * An empty userType hands off to SingularCode. Otherwise, for a PAY user, the did is fetched
     * first and then used for login, stats and the AppLovin user id, after the task check and
     * config request.
     */
    suspend fun initUser() {
        if (CommonMMKV.userType.isEmpty()) {
            SingularCode.handle(appContext)
        } else {
            when (GaRefererCode.getTheUserType(context = appContext)) {
                UType.PAY -> {
                    val did = DidHelper.getDid(appContext)
                    PayUserHandle.userLogin(did)
                    DcoinTaskHelper.checkNeedUpdateTask()
                    PayUserHandle.requestConfig()
                    StatisticUtil.logUserId(did)
                    AppLovinSdk.getInstance(appContext).setUserIdentifier(did)
                }
                else -> {}
            }
        }

    }

    /**
     * This runs the PAY sequence only when userType is empty, the opposite of initUser. sucAction
     * runs after that branch whatever the user type, unless an exception ends the coroutine first.
     */
    fun checkUser(sucAction: (() -> Unit)? = null) {
        MainScope().launch{
            if (CommonMMKV.userType.isEmpty()) {
                when (GaRefererCode.getTheUserType(context = appContext)) {
                    UType.PAY -> {
                        val did = DidHelper.getDid(appContext)
                        PayUserHandle.userLogin(did)
                        DcoinTaskHelper.checkNeedUpdateTask()
                        PayUserHandle.requestConfig()
                        StatisticUtil.logUserId(did)
                        AppLovinSdk.getInstance(appContext).setUserIdentifier(did)
                    }
                    else -> {}
                }
            }
            sucAction?.invoke()
         }

    }

    fun showAds() {
        // The null check keeps repeated calls from stacking banners.
        if (mAdsView == null) {
            mAdsView = UnityPlayerActivity.currentActivity.window.showAds(UnityPlayerActivity.currentActivity)
        }
    }

    fun upAds() {
        mAdsView?.upAds()
    }

    fun removeAds() {
        mAdsView?.let { UnityPlayerActivity.currentActivity.window.removeAds(it) }
        // Cleared even when nothing was attached, so the next showAds always creates a fresh view.
        mAdsView = null
    }

    /**
     * Names sent to Repository.useGood; any type other than 1 or 2 maps to "refresh".
     */
    fun getNameFromType(type: Int): String {
        return when (type) {
            PROP_TYPE_ONE -> {
                "back"
            }
            PROP_TYPE_TWO -> {
                "tip"
            }
            else -> {
                "refresh"
            }
        }
    }
}
