/*
 * Shows a tutorial step that previews the coin-withdrawal screen as a full-screen, transparent
 * dialog. initView reads GameHelper's coin count once, at creation, and fills a read-only progress
 * bar and three labels from it. formatCal turns that count into a money figure using the coin
 * change rate. Tapping icon_back runs the callback given through setGuideAction and then
 * dismisses.
 */
package com.zenletia.fruitmatch.ui.dialog.guide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.ComponentDialog
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.ui.wd.WdTaskActivity
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.setFullScreen
import java.util.Locale

/**
 * 2号引导
 */
class Guide2Dialog(context: Context) : ComponentDialog(context) {
    private lateinit var coinWdSeekBar: SeekBar

    private lateinit var coinWdValue: TextView

    private lateinit var currentCoinTv: TextView

    private lateinit var coinChangeMoneyTv: TextView

    private var mGuideAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { setFullScreen(it) }
        setContentView(R.layout.dialog_guide_2)
        setCanceledOnTouchOutside(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent);
        window?.setDimAmount(0f)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.icon_back).onDelayClick {
            mGuideAction?.invoke()
            dismiss()
        }

        coinWdSeekBar = findViewById(R.id.coin_wd_seek_bar)
        // Disabled so the bar only shows progress and cannot be dragged.
        coinWdSeekBar.isEnabled = false
        coinWdValue = findViewById(R.id.coin_wd_value)
        currentCoinTv = findViewById(R.id.tv_current_coin)
        coinChangeMoneyTv = findViewById(R.id.tv_coin_change_money)
        // Max is set before progress because a SeekBar clamps progress to its current max, which
        // defaults to 100. With 1500 coins and a max of 1000, the bar shows full while the label
        // reads 1500/1000.
        coinWdSeekBar.max = WdTaskActivity.COIN_CAN_WITH_DRAW_NUM
        coinWdSeekBar.progress = GameHelper.mCoin
        coinWdValue.text = "${GameHelper.mCoin}/${WdTaskActivity.COIN_CAN_WITH_DRAW_NUM}"
        currentCoinTv.text = GameHelper.mCoin.toString()
        coinChangeMoneyTv.text = formatCal(GameHelper.mCoin, GameHelper.coinChangeRate.toDouble())
    }

    fun setGuideAction(onAction: () -> Unit): Guide2Dialog {
        mGuideAction = onAction
        return this
    }

    /**
     * Uses floating-point division. Whole results print without decimals and others with two, and
     * the English locale gives a dot separator. For example, 1000 / 100.0 gives "10" and 1050 /
     * 100.0 gives "10.50". A zero rate yields Infinity or NaN, which fails the whole-number test
     * and goes to the two-decimal branch.
     */
    private fun formatCal(dividend: Int, divisor: Double): String {
        return (dividend / divisor).let { value ->
            if (value % 1 == 0.0) {
                String.format(Locale.ENGLISH, "%.0f", value)
            } else {
                String.format(Locale.ENGLISH, "%.2f", value)
            }
        }
    }

    override fun onBackPressed() {
    }
}
