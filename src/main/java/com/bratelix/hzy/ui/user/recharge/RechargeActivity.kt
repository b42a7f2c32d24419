/*
 * Lets the user pick a preset amount and pay it by WeChat into either the balance or the deposit,
 * as chosen by the RECHARGE_TYPE intent extra. A grid click stores the amount in rechargeMoney.
 * The pay button sends that amount and rechargeType to the view model. Its uiState then delivers
 * an order, which is turned into a PayReq and handed to WXPayEntryActivity. A later
 * weChatPaySuccess event queries the result with the saved orderId, so the order must arrive
 * before that event.
 */
package com.bratelix.hzy.ui.user.recharge

import android.content.ClipData
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.toast
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.WeChatPayPlaceOrder
import com.bratelix.hzy.wxapi.WXPayEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.tencent.mm.opensdk.modelpay.PayReq
import java.math.BigDecimal

/**
 * 充值界面
 */
class RechargeActivity : BaseVMActivity<RechargeViewModel>() {

    /**
     * Read from the intent in initView; any value other than RECHARGE_BALANCE selects the
     * bond_level list in showRechargeFaceValue.
     */
    private var rechargeType = RECHARGE_BALANCE
    /**
     * Holds the chosen amount in the level strings' units. It stays zero until a grid item is
     * clicked, and while zero, recharge() shows a tip instead of placing an order.
     */
    private var rechargeMoney = BigDecimal.ZERO
    /**
     * Empty until an order arrives in startObserve; checkPayResult sends whatever value it holds.
     */
    private var orderId = ""

    override fun setLayoutId() = R.layout.activity_recharge

    private val rechargeAdapter by lazy { RechargeAdapter() }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        rechargeType = intent.getIntExtra(RECHARGE_TYPE, RECHARGE_BALANCE)
        // A type other than 1 or 2 leaves the toolbar title unchanged.
        when(rechargeType){
            RECHARGE_BALANCE -> findViewById<TextView>(R.id.toolbarTitle).text="充值到余额"
            RECHARGE_DEPOSIT -> findViewById<TextView>(R.id.toolbarTitle).text="充值到保证金"
        }
        findViewById<RTextView>(R.id.rechargePayText).setOnClickListener {
            recharge()
        }
        findViewById<LinearLayout>(R.id.QQContactWayLayout).setOnClickListener {
            // Without a clipboard manager nothing is copied and QQ is not opened either.
            mClipboardManager?.let { clipboardManager ->
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, MMKVHelper.systemConfig?.customer_qq))
                toast("已将QQ号复制到剪切板")
                DeviceUtil.startQQActivity(this)
            }
        }
        showRechargeFaceValue()
    }

    /**
     * 充值面额
     */
    private fun showRechargeFaceValue() {
        //充值面额
        MMKVHelper.systemConfig?.run {
            // Runs only when systemConfig is present; otherwise the grid is never set up and no
            // amount can be chosen.
            val rechargeRecyclerView = findViewById<RecyclerView>(R.id.rechargeRecyclerView)
            rechargeRecyclerView.layoutManager = GridLayoutManager(this@RechargeActivity,3)
            rechargeAdapter.setOnItemClickListener { adapter, _, position ->
                if (rechargeAdapter.selectId != position) {
                    // A click on the already selected position is skipped, and a non-String item
                    // leaves the selection unchanged.
                    val money = (adapter.getItem(position) as? String)
                    money?.run {
                        rechargeAdapter.selectId = position
                        rechargeMoney = BigDecimal(this)
                        // A full refresh is needed so the previously highlighted cell rebinds and
                        // loses its selected state.
                        rechargeAdapter.notifyDataSetChanged()
                        // Uses integer division by 100, so the level "1000" shows 确认充值10元.
                        findViewById<RTextView>(R.id.rechargePayText).text = "确认充值${toInt()/100}元"
                        findViewById<RTextView>(R.id.rechargePayText).isSelected = true
                    }
                }
            }
            rechargeRecyclerView.adapter = rechargeAdapter
            //充值/保证金充值配置
            val level = if (rechargeType == RECHARGE_BALANCE) recharge_level.split(",").toMutableList()
            else bond_level.split(",").toMutableList()
            // Each comma-separated entry becomes one cell, so "1000,5000" gives two cells.
            rechargeAdapter.setList(level)
        }
    }

    override fun initData() {
        super.initData()
        // Only a true value triggers the query, and the observer is tied to this activity's
        // lifecycle.
        LiveEventBus.get("weChatPaySuccess", Boolean::class.java).observe(this, {
            if (it == true) {
                checkPayResult()
            }
        })
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, { rechargeUiModel->
            rechargeUiModel?.run {
                //微信支付下单
                weChatPayPlaceOrder?.run {
                    // The id is saved before payment starts so the later success event can query
                    // this same order.
                    orderId = hmc_trade_no
                    weChatPay(this)
                }
                //微信支付回调
                payResult
            }
        })
    }

    /**
     * 充值
     */
    private fun recharge() {
        if (rechargeMoney > BigDecimal.ZERO) {
            //微信支付
            mViewModel.recharge(rechargeType,rechargeMoney)
        } else {
            showTip("请选择要充值的金额!")
        }
    }

    /**
     * 查询支付回调结果
     */
    private fun checkPayResult() {
        mViewModel.payResultCallback(orderId)
    }

    private fun weChatPay(weChatPayPlaceOrder: WeChatPayPlaceOrder) {
        // Each field of the order's request is copied one to one into the WeChat SDK request.
        val request = weChatPayPlaceOrder.request
        val req = PayReq().apply {
            appId = request.appid
            partnerId = request.partnerid
            prepayId = request.prepayid
            packageValue = request.packageValue
            nonceStr = request.noncestr
            timeStamp = request.timestamp
            sign = request.sign
        }
        WXPayEntryActivity.weChatPay(this,req)
    }

    companion object{
        const val RECHARGE_TYPE="recharge_type"
        const val RECHARGE_BALANCE = 1
        const val RECHARGE_DEPOSIT = 2
    }
}
