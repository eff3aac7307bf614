/*
 * Shows a withdrawal screen with two tabs. The coin tab lets the player withdraw coins once they
 * reach a fixed threshold. The dcoin tab is driven by daily tasks. initView binds the views and
 * click handlers, then initData fills in the balances, money amounts, task day and weekly progress
 * from GameHelper and a task snapshot; initData runs again on resume, when the remote config
 * arrives and on each coin flow emission. showCoinTab and showDcoinTab swap which controls are
 * visible, and the companion launcher can open the screen directly on the dcoin tab.
 */
package com.zenletia.fruitmatch.ui.wd

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.adapter.DcoinTaskAdapter
import com.zenletia.fruitmatch.mmkv.CommonMMKV
import com.zenletia.fruitmatch.model.wdCategoryList
import com.zenletia.fruitmatch.net.Repository
import com.zenletia.fruitmatch.ui.dialog.RateUsDialog
import com.zenletia.fruitmatch.ui.record.WdRecordActivity
import com.zenletia.fruitmatch.util.Country
import com.zenletia.fruitmatch.util.getCountry
import com.zenletia.fruitmatch.util.DcoinTaskHelper
import com.zenletia.fruitmatch.util.GameHelper
import com.zenletia.fruitmatch.util.onDelayClick
import com.zenletia.fruitmatch.util.PayUserHandle

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WdTaskActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    //coin提现seek bar
    private lateinit var coinWdSeekBar: SeekBar

    //coin提现多少文本
    private lateinit var coinWdValue: TextView

    //coin页面展现coin最大可提现的文本
    private lateinit var currentCoinTv: TextView
    private lateinit var coin:TextView
    private lateinit var dcoin:TextView

    private lateinit var coinLayout:ViewGroup
    private lateinit var dcoinLayout:ViewGroup

    //金币兑换金额文本
    private lateinit var coinChangeMoneyTv: TextView

    //提现按钮
    private lateinit var btnCoinWd: ImageView

    //钻石最大可提现
    private lateinit var currentDcoinTv: TextView

    //钻石兑换金额文本
    private lateinit var dcoinChangeMoneyTv: TextView

    //钻石今天第几天
    private lateinit var currentDayTv: TextView

    //钻石任务列表和适配器
    private lateinit var dcoinTaskList: RecyclerView
    /**
     * Starts with an empty list; initData replaces the list with the current day's tasks.
     */
    private val dcoinTaskAdapter by lazy { DcoinTaskAdapter(emptyList()) }

    //提现记录按钮
    private lateinit var iconRecord: ImageView

    //返回按钮
    private lateinit var iconBack: ImageView
    private lateinit var dcoinWdPbBg:View
    private lateinit var dcoinWdPb: ProgressBar
    private lateinit var dcoinWdValue: TextView

    /**
     * Fetched once when the activity is constructed; every initData call reads day, tasks and
     * progress from this same instance.
     */
    private val dcoinTaskListData = DcoinTaskHelper.getCurrentTaskInfo()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化策略配置
        MainScope().launch {
            // On a non-null config, updates the rate and replaces wdCategoryList with the new
            // stages, then redraws; a null config leaves the previous values in place.
            Repository.config {
                if (it != null) {
                    GameHelper.rate = it.currencyToCoinRate
                    wdCategoryList.clear()
                    wdCategoryList.addAll(it.stages)
                    initData()
                }
            }
        }
        onImmersionBar()
        setContentView(R.layout.layout_make_mcoin_online)
        // initView must run before initData because initData writes to the lateinit views it
        // assigns.
        initView()
        initData()
        initObserve()

        // The first-visit guide wins over the second; each flag is cleared before its guide so the
        // guide shows only once.
        if(CommonMMKV.firstInWd && CommonMMKV.hasBoardCoin) {//第一次弹框
            CommonMMKV.firstInWd = false
             initTaskGuide {
                    finish()
                    RateUsDialog.show(RateUsDialog.From.GUIDE)
                    MainScope().launch {
                        PayUserHandle.onlyRequestCoin()
                    }
                }
        } else if(CommonMMKV.secondInWd && CommonMMKV.hasBoardCoin){ //第二次弹框
            CommonMMKV.secondInWd = false
            // The third callback switches to the dcoin tab, which initView deliberately skipped
            // while secondInWd was still set.
            initTaskDcoinGuide(
                {

                }, {
                initData()
                }, {
                    showDcoinTab()
                }
            )
        } else {
            launch {
                PayUserHandle.onlyRequestCoin()
                // Each emission of the coin flow redraws the balances until onDestroy cancels it.
                PayUserHandle.coinFlow.collect {
                    initData()
                }
            }
        }
    }

    private fun initObserve() {
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        //金币提现
        coinWdSeekBar.max = COIN_CAN_WITH_DRAW_NUM
        // SeekBar clamps progress to max, so balances above the threshold show a full bar.
        coinWdSeekBar.progress = GameHelper.mCoin
        coin.text = "${GameHelper.mCoin}"
        dcoin.text = "${GameHelper.mDcoin}"
        // For example, 1500 coins shows "1500/2200".
        coinWdValue.text = "${GameHelper.mCoin}/$COIN_CAN_WITH_DRAW_NUM"
        currentCoinTv.text = "${GameHelper.mCoin}"
        coinChangeMoneyTv.text = formatCal(GameHelper.mCoin,GameHelper.coinChangeRate.toDouble())

        //钻石任务
        currentDcoinTv.text = "${GameHelper.mDcoin}"
        dcoinChangeMoneyTv.text = formatCal(GameHelper.mDcoin,GameHelper.dcoinChangeRate)
        currentDayTv.text = getString(R.string.day_format,dcoinTaskListData.currentDay)
        // currentDay is 1-based, so day 1 maps to index 0 of the weekly list.
        dcoinTaskAdapter.dcoinTaskList = dcoinTaskListData.list[dcoinTaskListData.currentDay - 1].list
        dcoinTaskAdapter.notifyDataSetChanged()

        // Weekly progress counts finished days out of the number of days in the list, and the bar
        // is only enabled once the week's task is finished.
        dcoinWdPb.max = dcoinTaskListData.list.size
        dcoinWdPb.progress = dcoinTaskListData.hasFinishDay
        dcoinWdPb.isEnabled = dcoinTaskListData.isFinishWeekTask
        dcoinWdValue.text = getString(R.string.dcoin_w_d_progress,dcoinTaskListData.hasFinishDay,dcoinTaskListData.list.size)


        // The button image marks whether the threshold is reached; the click handler in initView
        // checks the same condition.
        btnCoinWd.setImageResource(if(GameHelper.mCoin >= COIN_CAN_WITH_DRAW_NUM) R.drawable.ic_wd_task_while_btn else R.drawable.ic_wd_task_btn)

    }

    //格式化计算金额
    private fun formatCal(dividend:Int,divisor:Double):String{
        // Prints whole results without decimals and others with two, e.g. 2000/1000.0 gives "2"
        // and 2200/1000.0 gives "2.20". Locale.ENGLISH keeps the dot as the decimal separator on
        // every device locale.
        val result = dividend / divisor

        return if(result%1 == 0.0 ) {
            String.format(Locale.ENGLISH, "%.0f", result)
        } else {
            String.format(Locale.ENGLISH, "%.2f", result)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws balances when returning from the coin withdrawal or record screens.
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView(){
        coinWdSeekBar = findViewById(R.id.coin_wd_seek_bar)
        // The seek bar only displays the coin progress; the user cannot drag it.
        coinWdSeekBar.isEnabled = false
        coinWdValue = findViewById(R.id.coin_wd_value)
        currentCoinTv = findViewById(R.id.tv_current_coin)
        coin = findViewById(R.id.coin)
        dcoin = findViewById(R.id.dcoin)
        dcoinLayout = findViewById(R.id.dcoin_layout)
        coinLayout = findViewById(R.id.coin_layout)
        coinChangeMoneyTv = findViewById(R.id.tv_coin_change_money)
        btnCoinWd = findViewById(R.id.btn_coin_wd)
        btnCoinWd.onDelayClick {
            // Below the threshold the click does nothing, matching the inactive button image.
            if(GameHelper.mCoin >= COIN_CAN_WITH_DRAW_NUM){
                handleCoinWd()
            }
        }
        currentDcoinTv = findViewById(R.id.tv_current_dcoin)
        dcoinChangeMoneyTv = findViewById(R.id.tv_dcoin_change_money)
        currentDayTv = findViewById(R.id.day_num)
        dcoinTaskList = findViewById(R.id.recyclerView)
        dcoinTaskList.adapter = dcoinTaskAdapter
        dcoinTaskAdapter.listener = object : DcoinTaskAdapter.AdapterListener {
            override fun click() {
                finish()
            }
        }

        dcoinWdPbBg = findViewById(R.id.dcoin_tixian_pb_bg)
        dcoinWdPb = findViewById(R.id.dcoin_tixian_pb)
        dcoinWdValue = findViewById(R.id.dcoin_wd_value)
        if(getCountry() is Country.Philippines){
            // Narrows the progress text horizontally for this country only.
            dcoinWdValue.textScaleX = 0.9f
        }

        // Dcoin withdrawal clears every task and closes the screen, with no separate withdrawal
        // screen.
        dcoinWdPb.onDelayClick { handleDcoinWd() }

        iconRecord = findViewById(R.id.icon_record)
        iconRecord.onDelayClick { handleRecord() }
        iconBack = findViewById(R.id.icon_back)
        iconBack.onDelayClick { finish() }
        findViewById<View>(R.id.btn_ques).onDelayClick {
            WdCommonDialog.show(this, WdCommonDialog.Type.RULES)
        }
        findViewById<View>(R.id.btn_coin).onDelayClick {
            showCoinTab()
        }
        findViewById<View>(R.id.btn_dcoin).onDelayClick {
            showDcoinTab()
        }

        // A type of 1 opens the dcoin tab, unless secondInWd is still set; in that case the second
        // guide's callback opens it later.
        if(intent?.getIntExtra(FROM_TYPE, 0) == 1) {
            if(!CommonMMKV.secondInWd) {
                showDcoinTab()
            }
        }

    }

    /**
     * The two tab methods set the same six views to opposite visibilities. The coin button belongs
     * to the coin tab, and the progress bar, its background and its text belong to the dcoin tab.
     */
    private fun showCoinTab(){
        dcoinLayout.visibility = View.GONE
        coinLayout.visibility = View.VISIBLE
        btnCoinWd.visibility = View.VISIBLE
        dcoinWdPb.visibility = View.GONE
        dcoinWdPbBg.visibility = View.GONE
        dcoinWdValue.visibility = View.GONE
    }

    private fun showDcoinTab(){
        dcoinLayout.visibility = View.VISIBLE
        coinLayout.visibility = View.GONE
        btnCoinWd.visibility = View.GONE
        dcoinWdPb.visibility = View.VISIBLE
        dcoinWdPbBg.visibility = View.VISIBLE
        dcoinWdValue.visibility = View.VISIBLE
    }

    private fun handleRecord(){
        startActivity(Intent(this,WdRecordActivity::class.java))
    }

    private fun handleDcoinWd(){
        DcoinTaskHelper.cleanAllTask()
        finish()

    }

    private fun handleCoinWd(){
        startActivity(Intent(this,CoinWdActivity::class.java))
    }


    private fun onImmersionBar() {
        ImmersionBar.with(this)
            .init()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels this activity's own scope, which stops the coroutine started by the plain launch
        // in onCreate.
        cancel()
    }

    companion object {
        /**
         * Serves as both the coin withdrawal threshold and the seek bar maximum.
         */
        const val COIN_CAN_WITH_DRAW_NUM = 2200

        //金币提现_from 0表示正常
        //金币提现_from 1表示打开钻石提现的tab
        private const val FROM_TYPE = "from_type"

        /**
         * @param type 0表示正常
         * 1表示打开钻石提现的tab
         */
        fun showMakeMoneyOnlinePage(context: Context, type : Int = 0) {
            val intent = Intent(context, WdTaskActivity::class.java)
            intent.run {
                // Starting an activity from a non-activity context such as an application context
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                putExtra(FROM_TYPE, type)
            }
            context.startActivity(intent)
        }

        var showGuide = false

    }
}
