/*
 * Runs a withdrawal screen where the user picks an amount tier and a payout method, then submits a
 * withdrawal through CoinWdViewModel. onCreate finds the views, fills both lists and starts
 * collecting PayUserHandle.coinFlow, which re-runs initData on every coin change. Selection is
 * kept as isSelect flags on the two lazily built lists, with selectedIndex and selectedWdMoney
 * tracking the chosen tier. onClickWd compares formatCal's rendering of the total and unfrozen
 * balances against the tier amount before calling vm.wd. On success it deducts the coins locally
 * and emits the new total on coinUpdateFlow.
 */
package com.zenletia.fruitmatch.ui.wd

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.adapter.WdCategoryAdapter
import com.zenletia.fruitmatch.adapter.WdMethodAdapter
import com.zenletia.fruitmatch.model.WdCategory
import com.zenletia.fruitmatch.model.WdMethod
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.stat.StatisticUtil
import com.zenletia.fruitmatch.ui.dialog.RateUsDialog
import com.zenletia.fruitmatch.ui.widgets.CommonGreenButton
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.PayUserHandle
import com.zenletia.fruitmatch.util.dismissLoading
import com.zenletia.fruitmatch.util.formatCal
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.showLoading
import com.zenletia.fruitmatch.util.showToast
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CoinWdActivity : AppCompatActivity() {

    private lateinit var iconBack: ImageView
    private lateinit var tvTips: TextView
    private lateinit var tvCoinFormat: TextView
    private lateinit var wdChangeMoney: TextView

    var type: WdBindEditDialog.Type = WdBindEditDialog.Type.DANA

    /**
     * Blocks a second submission while a vm.wd request is pending; it is cleared only inside the
     * request's callback.
     */
    private var isWding = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewMethod: RecyclerView

    private val wdCategoryAdapter by lazy {
        WdCategoryAdapter(emptyList())
    }

    private val wdCategoryList by lazy {
        WdCategory.buildList()
    }

    /**
     * Tier 0 is the default selection, and selectedWdMoney always mirrors the num of the tier at
     * selectedIndex.
     */
    private var selectedIndex = 0
    private var selectedWdMoney = 0.0;

    private val wdMethodAdapter by lazy { WdMethodAdapter(emptyList()) }

    private val wdMethodList by lazy { WdMethod.buildList() }

    private val vm by lazy {
        ViewModelProviders.of(this).get(CoinWdViewModel::class.java)
    }


    companion object {
        /**
         * There is no replay, so only collectors active at emit time see the new total; the
         * one-slot buffer lets tryEmit succeed without suspending when a collector is busy.
         */
        val coinUpdateFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onImmersionBar()

        setContentView(R.layout.layout_coin_with_draw)
        initView()
        initData()
        initObserve()
    }


    private fun initObserve() {
        lifecycleScope.launch {
            // Called once before collection starts; collect then suspends for the lifetime of
            // lifecycleScope.
            PayUserHandle.onlyRequestCoin()
            PayUserHandle.coinFlow.collect {
                initData()
            }
        }
    }

    /**
     * The same list instances are handed to the adapters on every call, so isSelect flags and
     * selectedIndex survive coin-driven reloads.
     */
    private fun initData() {
        updateCoin()

        wdCategoryAdapter.wdCategoryList = wdCategoryList
        // Re-reads the amount from the current index, so if the second tier was selected before a
        // reload it stays the active amount.
        selectedWdMoney = wdCategoryList[selectedIndex].num.toDouble()
        wdCategoryAdapter.listener = object : WdCategoryAdapter.AdapterListener {
            override fun click(pos: Int) {
                selectedWdMoney = wdCategoryList[pos].num.toDouble()
                // Marks only the tapped tier as selected; the tips text is hidden only when the
                // selection moves to a different tier, so tapping the current tier again leaves
                // the insufficient-available warning visible.
                wdCategoryList.forEachIndexed { index, wdCategory ->
                    if (index == pos) {
                        wdCategory.isSelect = true
                        if (index != selectedIndex) {
                            tvTips.visibility = View.GONE
                        }
                        selectedIndex = index
                    } else {
                        wdCategory.isSelect = false
                    }
                }

                wdCategoryAdapter.wdCategoryList = wdCategoryList
                wdCategoryAdapter.notifyDataSetChanged()
                // Recomposes the button so its enabled state is checked against the new
                // selectedWdMoney.
                setWdButton()
            }
        }
        wdCategoryAdapter.notifyDataSetChanged()

        wdMethodAdapter.wdMethodList = wdMethodList
        wdMethodAdapter.listener = object : WdMethodAdapter.AdapterListener {
            override fun click(pos: Int, data: WdMethod) {
                // Methods whose isCheckSupport is false ignore taps and bind requests.
                if (!data.isCheckSupport) {
                    return
                }

                // A method with no bound account is not selected directly; selection happens in
                // bindAccount's dialog callback once an account is entered.
                if (data.account.isEmpty()) {
                    bindAccount(data, pos)
                } else {
                    wdMethodList.forEachIndexed { i, wdMethod ->
                        if (i == pos) {
                            wdMethod.isSelect = true
                        } else {
                            wdMethod.isSelect = false
                        }
                    }
                    wdMethodAdapter.notifyDataSetChanged()
                }
            }

            override fun bind(pos: Int, data: WdMethod) {
                if (!data.isCheckSupport) {
                    return
                }

                bindAccount(data, pos)
            }
        }
        wdMethodAdapter.notifyDataSetChanged()

    }

    private fun bindAccount(data: WdMethod, pos: Int) {
        openEditWdMethodDialog(data) {
            // The key is the prefix followed by the numeric method type, so type 3 is stored under
            // "withdraw_account3".
            CommonMMKV.put("withdraw_account" + data.type, it)
            wdMethodList[pos].account = it
            wdMethodList.forEachIndexed { i, wdMethod ->
                if (i == pos) {
                    wdMethod.isSelect = true
                } else {
                    wdMethod.isSelect = false
                }
            }
            wdMethodAdapter.notifyDataSetChanged()
        }
    }


    private fun openEditWdMethodDialog(data: WdMethod, action: (String) -> Unit) {
        WdBindEditDialog.show(this, getType(data.type), action)
    }

    /**
     * Unknown method constants fall back to PAGBANK. The mapped type's type value is also what
     * onClickWd sends to vm.wd.
     */
    private fun getType(type: Int): WdBindEditDialog.Type {
        return when (type) {
            WdMethod.METHOD_DANA -> WdBindEditDialog.Type.DANA
            WdMethod.METHOD_OVO -> WdBindEditDialog.Type.OVO
            WdMethod.METHOD_PIX -> WdBindEditDialog.Type.PIX
            WdMethod.METHOD_PAGBANK -> WdBindEditDialog.Type.PAGBANK
            WdMethod.METHOD_GCASH -> WdBindEditDialog.Type.GCASH
            WdMethod.METHOD_GRAB -> WdBindEditDialog.Type.GRAB
            WdMethod.METHOD_ZALOPAY -> WdBindEditDialog.Type.ZALO
            WdMethod.METHOD_PAPARA -> WdBindEditDialog.Type.PAPARA
            WdMethod.METHOD_TNG -> WdBindEditDialog.Type.TNG
            else -> WdBindEditDialog.Type.PAGBANK
        }
    }


    private fun initView() {
        iconBack = findViewById(R.id.icon_back)
        iconBack.onDelayClick {
            finish()
        }
        tvTips = findViewById(R.id.tv_tips)
        tvCoinFormat = findViewById(R.id.tv_coin_format)
        wdChangeMoney = findViewById(R.id.with_draw_change_money)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = wdCategoryAdapter

        recyclerViewMethod = findViewById(R.id.rv_method)
        recyclerViewMethod.adapter = wdMethodAdapter

        // wdChangeMoney is still unfilled here, so the first composition goes through the
        // exception branch of checkWdEnable.
        setWdButton()
    }


    private fun setWdButton() {
        val composeView = findViewById<ComposeView>(R.id.btn_wd)
        // enable is computed once per setContent call rather than observed as state, so it only
        // changes when setWdButton runs again.
        composeView.setContent {
            CommonGreenButton(
                text = stringResource(R.string.wd),
                enable = checkWdEnable(),
            ) {
                onClickWd()
            }
        }
    }


    /**
     * Parses the amount shown by updateCoin; for example, "12.5" against a 10.0 tier enables the
     * button, while "5.0" disables it.
     */
    private fun checkWdEnable(): Boolean {
        return try {
            val moneyString = wdChangeMoney.text.toString()
            val money = moneyString.toDouble()
            money >= selectedWdMoney
        } catch (e: Exception) {
            // An unparsable amount leaves the button enabled
            true
        }
    }


    private fun onClickWd() {
        StatisticUtil.logEvent("click_widraw")
        // Takes the first method flagged isSelect, or null when none has been chosen or bound.
        val wdMethod: WdMethod? = wdMethodList.find {
            it.isSelect
        }
        if (wdMethod == null) {
            showToast(R.string.no_select_with_draw)
            return
        }
        if (isWding) return

        // BigDecimal(String) rejects a comma decimal separator; these formatCal calls pass
        // Locale.ENGLISH.
        val hCoinBigDecimal = BigDecimal(formatCal(GameHelper.mCoin, GameHelper.coinChangeRate, Locale.ENGLISH))
        // Going through toString yields "10.0" rather than the long binary expansion that
        // BigDecimal(Double) would produce.
        val wdNeedCoinBigDecimal = BigDecimal(selectedWdMoney.toString())

        if (hCoinBigDecimal < wdNeedCoinBigDecimal) {
            WdCommonDialog.show(this, WdCommonDialog.Type.NOT_ENOUGH_BALANCE)
            return
        }

        // Frozen coins are excluded. With 1000 coins and 300 frozen, a tier needing 800 passes the
        // total check above but fails here, and the tips text is shown instead of a dialog.
        val availableCoin = GameHelper.mCoin - GameHelper.mFreezeCoin
        val availableCoinBigDecimal = BigDecimal(formatCal(availableCoin, GameHelper.coinChangeRate, Locale.ENGLISH))
        if (availableCoinBigDecimal < wdNeedCoinBigDecimal) {
            tvTips.visibility = View.VISIBLE
            return
        }

        showLoading()
        isWding = true
        // The coin amount is the tier multiplied by the rate and truncated by toInt, so a 2.5 tier
        // at rate 1000 sends 2500.
        vm.wd((selectedWdMoney * GameHelper.coinChangeRate).toInt(), getType(wdMethod.type).type) {
            // Runs on both outcomes; a failed request only clears the flag and the loading
            // indicator.
            isWding = false
            dismissLoading()
            if (it) {
                // Computed before addCoinHandle, so the emitted value is the prior total minus the
                // withdrawn coins, independent of what addCoinHandle changes.
                val mCoin = GameHelper.mCoin - (selectedWdMoney * GameHelper.coinChangeRate).toInt()
                GameHelper.addCoinHandle(-(selectedWdMoney * GameHelper.coinChangeRate).toInt())

                WdCommonDialog.show(
                    this@CoinWdActivity,
                    WdCommonDialog.Type.SUCCESS
                ).setOnDismissListener {
                    // The rating prompt waits until the success dialog is dismissed.
                    RateUsDialog.show(RateUsDialog.From.WD)
                }

                StatisticUtil.logEvent("widraw_finish_pop_show")

                updateCoin()
                // The Boolean returned by tryEmit is ignored.
                coinUpdateFlow.tryEmit(mCoin)
            }
        }
    }


    private fun updateCoin() {
        // The raw coin count is shown alongside formatCal's value, and that value is the text
        // checkWdEnable parses.
        tvCoinFormat.text = getString(R.string.w_d_coin_format, GameHelper.mCoin)
        wdChangeMoney.text = formatCal(GameHelper.mCoin, GameHelper.coinChangeRate)
    }


    private fun onImmersionBar() {
        // Dark status-bar icons for a light background.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

}
