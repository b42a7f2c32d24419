/*
 * Lets the user withdraw part of a cached balance and shows the related fee notes. initView fills
 * the screen from MMKVHelper's cached user info and system config and wires all clickable views to
 * one shared listener. The withdraw button either opens a bind-phone dialog or checks the typed
 * amount against the cached balance before calling mViewModel.withdrawal. startObserve watches
 * uiState and closes the screen once a successful withdrawal is reported.
 */
package com.bratelix.hzy.ui.user.withdrawal

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.bratelix.core.ext.toTrim
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.ext.multiplyUnit
import com.bratelix.hzy.ui.user.info.BindPhoneActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import java.math.BigDecimal

/**
 * 提现充值
 */
class WithdrawalRechargeActivity: BaseVMActivity<WithdrawalViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_withdrawal_recharge

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbarTitle).text = "充值金额提现"
        findViewById<TextView>(R.id.toolbarRight).text = "提现记录"
        findViewById<TextView>(R.id.toolbarRight).setOnClickListener {
            startActivity(Intent(this, WithdrawalRecordActivity::class.java))
        }
        // The balance text comes from cur_money through conversionUnit; with no cached user the
        // text keeps its layout default.
        MMKVHelper.getUserInfo()?.let {
            // 可提现的充值金额
            findViewById<TextView>(R.id.rechargeMoneyText).text = it.cur_money.conversionUnit().toString()
        }
        // The two fee values, each followed by "%", fill the two placeholders of
        // withdrawal_explain in order: cash_charge first, then cash_vip_charge.
        MMKVHelper.getSystemConfig()?.let {
            // 获取7现金红包大小
            findViewById<TextView>(R.id.redPacketMoneyText).text = "${it.coinSignSevenDayAward}元现金红包"
            // 提现说明
            findViewById<TextView>(R.id.withdrawalExplainText).text = getString(R.string.withdrawal_explain).format("${it.cash_charge.fenConversionYuan(false)}%", "${it.cash_vip_charge.fenConversionYuan(false)}%")
        }
        findViewById<TextView>(R.id.continuousSignText).setOnClickListener (onClickListener)
        findViewById<RelativeLayout>(R.id.redPacketMoneyLayout).setOnClickListener (onClickListener)
        findViewById<RTextView>(R.id.applyWithdrawalText).setOnClickListener (onClickListener)
    }

    override fun startObserve() {
        super.startObserve()
        // Only a withdrawalSuccess of true acts here, showing a tip and then finishing; a null or
        // false value is ignored.
        mViewModel.uiState.observe(this, Observer {
            it?.let { viewData ->
                viewData.withdrawalSuccess?.let { withdrawalSuccess ->
                    if (withdrawalSuccess) {
                        mViewModel.showTip("提现成功")
                        finish()
                    }
                }
            }
        })
    }

    /**
     * One listener serves all three views and branches on the view id; the sign-in text and the
     * red-packet area both post "tabCoinTask" on the "mainEvent" bus and then close this screen.
     */
    private val onClickListener = View.OnClickListener {
        when(it.id) {
            R.id.continuousSignText, R.id.redPacketMoneyLayout -> {
                LiveEventBus.get<String>("mainEvent").post("tabCoinTask")
                finish()
            }
            R.id.applyWithdrawalText -> {
                // With no cached user, a tap does nothing; an unbound phone opens the dialog
                // instead of submitting.
                MMKVHelper.getUserInfo()?.let { user ->
                    if (user.isBindPhone) {
                        applyWithdrawal()
                    } else {
                        showBindPhoneDialog()
                    }
                }
            }
        }
    }

    /**
     * 申请提现
     */
    private fun applyWithdrawal() {
        // Input and balance are read again on each tap, and a missing user counts as a zero
        // balance.
        val edit = findViewById<EditText>(R.id.withdrawalRechargeEdit).toTrim()
        val money = MMKVHelper.getUserInfo()?.cur_money ?: BigDecimal.ZERO
        when {
            // Empty or non-numeric input is rejected first, so the BigDecimal constructor below
            // never gets text that would throw NumberFormatException.
            edit.toBigDecimalOrNull() == null -> {
                showTip("请输入要提现的金额")
                return
            }
            // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO; with compareTo any zero balance stops here.
            money.compareTo(BigDecimal.ZERO) == 0 -> {
                showTip("可提现金额为0元")
                return
            }
            // The yuan input is compared in the balance's own unit, so input above the cached
            // balance is refused before any request.
            BigDecimal(edit).multiplyUnit() > money -> {
                showTip("输入的金额大于最多可提现金额")
                return
            }
        }
        // The amount is converted the same way as in the check above; toLong drops any fractional
        // part, so a converted value of 150.5 would be sent as 150.
        mViewModel.withdrawal(
            BigDecimal(edit).multiplyUnit().toLong(),
            1,
            3,
            0,
        )
    }

    /**
     * 显示绑定手机号Dialog
     */
    private fun showBindPhoneDialog() {
        // The dialog's texts and buttons are set inside the builder callback through dialog.view;
        // confirm dismisses it first and starts BindPhoneActivity only while the dialog still has
        // an activity.
        val dialog = FDialog.newInstance()
        dialog.options.transparent = true
        dialog.options.layoutRes = R.layout.dialog_common_notice
        dialog.setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
            override fun onBuilderView(iDialog: FDialogInterface, itemView: View, layoutRes: Int) {
                dialog.view!!.findViewById<TextView>(R.id.titleText).text = "温馨提示"
                dialog.view!!.findViewById<TextView>(R.id.contentText).text = "提现需要先绑定手机号"
                dialog.view!!.findViewById<TextView>(R.id.cancelText).setOnClickListener {
                    iDialog.dismiss()
                }
                dialog.view!!.findViewById<TextView>(R.id.confirmText).setOnClickListener {
                    iDialog.dismiss()
                    dialog.activity?.let { activity -> dialog.startActivity(Intent(activity, BindPhoneActivity::class.java)) }
                }
            }
        })
        dialog.show(supportFragmentManager, "showIssueTip")
    }
}
