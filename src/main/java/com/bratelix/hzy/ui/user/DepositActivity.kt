/*
 * Shows the deposit screen and routes its actions: the toolbar's back navigation finishes it, the
 * right toolbar text opens WithdrawalDepositActivity, and the recharge button opens
 * RechargeActivity with a recharge type. The deposit amount and explanation text are read from
 * MMKVHelper in initView, and nothing in this class updates them afterwards.
 */
package com.bratelix.hzy.ui.user

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.ui.user.recharge.RechargeActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalDepositActivity
import com.ruffian.library.widget.RTextView
import android.widget.TextView

class DepositActivity: BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_deposit
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.toolbarTitle).apply {
            text = "保证金"
        }

        findViewById<TextView>(R.id.toolbarRight).apply {
            text = "去提现"
        }

        // The same toolbarRight view is looked up a second time, only to attach its click
        // listener.
        findViewById<TextView>(R.id.toolbarRight).apply {
            setOnClickListener {
                val intent = Intent(this@DepositActivity, WithdrawalDepositActivity::class.java)
                startActivity(intent)
            }
        }

        findViewById<RTextView>(R.id.rechargeDepositText).apply {
            setOnClickListener {
                val intent = Intent(this@DepositActivity, RechargeActivity::class.java)
                // RechargeActivity receives recharge_type 2 from this screen.
                intent.putExtra("recharge_type", 2)
                startActivity(intent)
            }
        }

        // With no stored user info, the amount view keeps whatever text the layout gives it.
        MMKVHelper.getUserInfo()?.let {
            findViewById<TextView>(R.id.depositMoneyText).text =
                "${it.task_bond.conversionUnit()}"
        }

        MMKVHelper.getSystemConfig()?.let {
            // deposit_explain gets four arguments in this order: recharge_bond_min twice, then
            // cash_charge and cash_vip_charge each followed by a percent sign. If the resource has
            // more than four placeholders, String.format throws.
            findViewById<TextView>(R.id.depositExplainText).text = String.format(
                getString(R.string.deposit_explain),
                "${it.recharge_bond_min.fenConversionYuan()}",
                "${it.recharge_bond_min.fenConversionYuan()}",
                "${it.cash_charge.fenConversionYuan(false)}%",
                "${it.cash_vip_charge.fenConversionYuan(false)}%"
            )
        }
    }

}
