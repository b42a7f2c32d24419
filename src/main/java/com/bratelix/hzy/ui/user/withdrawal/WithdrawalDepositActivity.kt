/*
 * Shows the user's deposit balance and a fee explanation from cached user info and system config,
 * and offers withdrawal amounts in a three-column grid. The amounts come from a comma-separated
 * config string. The chosen amount is tracked by the adapter's selectId, and applyWithdrawal reads
 * that index back. Tapping apply first checks the cached user's phone binding: if bound, a
 * withdrawal request goes to the view model, otherwise a dialog leads to BindPhoneActivity. The
 * activity observes uiState and closes once withdrawalSuccess turns true.
 */
package com.bratelix.hzy.ui.user.withdrawal

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.ext.multiplyUnit
import com.bratelix.hzy.ui.user.info.BindPhoneActivity
import kotlinx.android.synthetic.main.activity_withdrawal_deposit.*

/**
 *  保证金提现 页面
 */
class WithdrawalDepositActivity : BaseVMActivity<WithdrawalViewModel>() {

    // Replaced by each showWithdrawalDepositInfo call and handed to the adapter, so it mirrors the
    // adapter's data.
    private var withdrawalFaceValueList: MutableList<String> = mutableListOf()

    // The adapter's selectId is the only selection state; the click listener writes it and
    // applyWithdrawal reads it.
    private val withdrawalAdapter: WithdrawalAdapter by lazy { WithdrawalAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdrawal_deposit
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }

        toolbarTitle.text = "保证金提现"
        toolbarRight.text = "提现记录"
        toolbarRight.setOnClickListener {
            startActivity(Intent(this, WithdrawalRecordActivity::class.java))
        }

        // If no user info is cached, the balance text keeps whatever the layout shows.
        MMKVHelper.getUserInfo()?.let {
            depositMoneyText.text = it.task_bond.conversionUnit().toString()
        }
        MMKVHelper.getSystemConfig()?.let {
            withdrawalExplainText.text = getString(R.string.withdrawal_explain).format(
                it.cash_charge.fenConversionYuan(false).toString() + "%",
                it.cash_vip_charge.fenConversionYuan(false).toString() + "%" )
        }

        withdrawalDepositRecyclerView.layoutManager = GridLayoutManager(this, 3)
        // Tapping the already-selected cell does nothing; otherwise the whole list redraws so the
        // old highlight clears.
        withdrawalAdapter.setOnItemClickListener { _, _, position ->
            if(withdrawalAdapter.selectId != position){
                withdrawalAdapter.selectId = position
                withdrawalAdapter.notifyDataSetChanged()
            }
        }
        withdrawalDepositRecyclerView.adapter = withdrawalAdapter

        showWithdrawalDepositInfo()

        applyWithdrawalText.setOnClickListener {
            // User info is read again at tap time; if none is cached, the tap is ignored.
            MMKVHelper.getUserInfo()?.let {
                if(it.isBindPhone){
                    applyWithdrawal()
                }else{
                    // 需要先绑定手机
                    showBindPhoneDialog()
                }
            }
        }
    }


    private fun showWithdrawalDepositInfo(){
        MMKVHelper.getSystemConfig()?.let {systemConfig ->
            withdrawalFaceValueList = systemConfig.bond_level.split(",").toMutableList()
            withdrawalAdapter.setList(withdrawalFaceValueList)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer { uiState ->
            uiState?.apply {
                // Compared with true because the flag is nullable; null and false are both
                // ignored.
                if(uiState.withdrawalSuccess == true){
                    mViewModel.showTip("提现成功")
                    finish()
                }
            }
        })
    }

    private fun applyWithdrawal(){
        // -1 is treated as no amount chosen.
        if(withdrawalAdapter.selectId == -1){
            showTip("请先选择提现额度")
            return
        }
        // The position indexes the adapter's data, which is the list split from bond_level.
        val amount = withdrawalAdapter.data[withdrawalAdapter.selectId]
        // The amount is in fen, as the list shows it, and is sent in the server's unit. A
        // non-numeric entry throws here.
        val decimal = amount.toBigDecimal().fenConversionYuan(false).multiplyUnit()
        mViewModel.withdrawal(decimal.toLong(), 1, 2, 0)
    }


    private fun showBindPhoneDialog(){
        // Reuses the common notice layout; its texts and buttons are set once the dialog view is
        // built.
        val dialog = FDialog.newInstance().apply {
            options.transparent = true
            options.layoutRes = R.layout.dialog_common_notice
            setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(builderDialog: FDialogInterface, view: View, layoutRes: Int) {
                    requireView().findViewById<TextView>(R.id.titleText).text = "温馨提示"
                    requireView().findViewById<TextView>(R.id.contentText).text = "提现需要先绑定手机号"
                    requireView().findViewById<TextView>(R.id.cancelText).apply {
                        setOnClickListener {
                            builderDialog.dismiss()
                        }
                    }
                    requireView().findViewById<TextView>(R.id.confirmText).apply {
                        setOnClickListener {
                            builderDialog.dismiss()
                            // The dialog is dismissed first, and the bind screen opens only while
                            // the dialog still has a host activity.
                            activity?.let { context ->
                                startActivity(Intent(context, BindPhoneActivity::class.java))
                            }
                        }
                    }
                }
            })
        }
        dialog.show(supportFragmentManager, "showIssueTip")
    }
}
