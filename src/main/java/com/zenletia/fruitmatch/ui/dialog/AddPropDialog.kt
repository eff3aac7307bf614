/*
 * Shows a purchase dialog for one prop type, back, tip or refresh, priced at GameHelper.PROP_PRICE
 * coins. When it opens, it asks PayUserHandle to refresh the coin balance. Paying users go through
 * buyByPayUser, which checks the coins and waits for Repository.buyGood to succeed before it
 * applies the purchase. Other users have clickBuy applied locally, and the dialog closes at once.
 * clickBuy changes the shared counters and balance in GameHelper and reports both changes back
 * through it.
 */
package com.zenletia.fruitmatch.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.UnityPlayerActivity
import com.zenletia.fruitmatch.appContext
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.PayUserHandle
import com.zenletia.fruitmatch.util.onDelayClick
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AddPropDialog(context: Context, val type: Type) : Dialog(context) {

    /**
     * Set before the server purchase starts and cleared after each result, so taps in between are
     * ignored.
     */
    var requesting = false

    /**
     * n is the good name sent to Repository.buyGood.
     */
    enum class Type (val n : String){
        BACK("back"),
        TIP("tip"),
        REFRESH("refresh"),
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.3f)
        setContentView(R.layout.dialog_add_prop)
        initView()
        PayUserHandle.onlyRequestCoin()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.btn_close_dialog).onDelayClick { dismiss() }// 关闭
        findViewById<ImageView>(R.id.button_buy).onDelayClick {
            if (GaRefererCode.isPayUser()){
                // buyByPayUser shows Toasts, dismisses the dialog and starts a main-scope
                // coroutine, so it is run on the Unity activity's UI thread.
                UnityPlayerActivity.currentActivity.runOnUiThread {
                    buyByPayUser()
                }
            }else {
                clickBuy()
                dismiss()
            }
        }
        initPropTypeImage()
    }


    private fun buyByPayUser() {
        if (GameHelper.mCoin < GameHelper.PROP_PRICE) {
            Toast.makeText(appContext, R.string.coin_insufficient, Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }

        // Frozen coins cannot be spent. With a price of 100, mCoin 150 and mFreezeCoin 80 leave 70
        // to spend, so the user sees "try again later" rather than "insufficient".
        if (GameHelper.mCoin - GameHelper.mFreezeCoin < GameHelper.PROP_PRICE) {
            Toast.makeText(appContext, R.string.try_again_later, Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }

        if (requesting) {
            return
        }
        requesting = true
        // MainScope runs the collect block on the main thread. After a failed result the dialog
        // stays open, so the user can retry.
        MainScope().launch {
            Repository.buyGood(type.n).collect { result->
                if (result.getOrDefault(false)){
                    clickBuy()
                    dismiss()
                } else {
                    Toast.makeText(appContext, R.string.error, Toast.LENGTH_SHORT).show()
                }
                requesting = false
            }
        }

    }


    private fun initPropTypeImage() {
        val bgPropType = findViewById<ImageView>(R.id.bg_prop_type)
        bgPropType.setImageResource(
            when (type) {
                Type.BACK -> R.drawable.icon_prop_type_one
                Type.TIP -> R.drawable.icon_prop_type_two
                else -> R.drawable.icon_prop_type_three
            }
        )
    }

    /**
     * This check repeats the balance test because the non-paying path calls clickBuy directly,
     * without the checks in buyByPayUser.
     */
    fun clickBuy() {
        if (GameHelper.mCoin < GameHelper.PROP_PRICE) {
            Toast.makeText(appContext, R.string.coin_insufficient, Toast.LENGTH_SHORT).show()
            return
        }
        when (type) {
            Type.BACK -> ++GameHelper.backCount
            Type.TIP -> ++GameHelper.tipCount
            else -> ++GameHelper.refreshCount
        }

        GameHelper.mCoin -= GameHelper.PROP_PRICE

        // These item ids are paired with the prop types and sent through OnItemUpdate with the
        // fixed second argument "1".
        val itemId = when (type) {
            Type.BACK -> "1"
            Type.TIP -> "2"
            Type.REFRESH -> "3"
        }
        GameHelper.OnItemUpdate(itemId, "1")

        // Pushes the reduced balance out through GameHelper.
        GameHelper.updateCoinHandle(GameHelper.mCoin)

    }

}
