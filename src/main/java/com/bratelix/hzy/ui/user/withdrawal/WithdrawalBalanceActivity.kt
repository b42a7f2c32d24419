package com.bratelix.hzy.ui.user.withdrawal

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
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
 * Screen that lists withdrawal face values from the stored system config, lets the user pick one
 * in a three-column grid and submits a withdrawal through the view model once the user has a bound
 * phone.
 */
class WithdrawalBalanceActivity : BaseVMActivity<WithdrawalViewModel>() {

    /**
     * Holds the face-value strings split from the config's comma-separated cash_level. Each
     * showWithdrawalInfo call replaces it and hands it to the adapter.
     */
    private var withdrawalFaceValueList = mutableListOf<String>()
    /**
     * Created lazily on first use in initView. Its selectId is the chosen grid index, and
     * applyWithdrawal treats -1 as nothing chosen.
     */
    private val withdrawalAdapter by lazy { WithdrawalAdapter() }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "余额提现"
        findViewById<TextView>(R.id.toolbarRight).text = "提现记录"
        findViewById<TextView>(R.id.toolbarRight).setOnClickListener {
            startActivity(Intent(this, WithdrawalRecordActivity::class.java))
        }
        // When no system config is stored, this whole block is skipped and both texts keep their
        // layout values. The two charge values fill the placeholders of withdrawal_explain, each
        // followed by a percent sign.
        MMKVHelper.getSystemConfig()?.run {
            findViewById<TextView>(R.id.redPacketMoneyText).text = "${this.coinSignSevenDayAward}元现金红包"
            findViewById<TextView>(R.id.withdrawalExplainText).text = String.format(
                    getString(R.string.withdrawal_explain),
                    "${this.cash_charge.fenConversionYuan(false)}%",
                    "${this.cash_vip_charge.fenConversionYuan(false)}%"
            )
        }
        findViewById<RecyclerView>(R.id.withdrawalRecyclerView).run {
            layoutManager = GridLayoutManager(this@WithdrawalBalanceActivity, 3)
            // Tapping the cell that is already selected does nothing. A new position becomes
            // selectId, and the whole grid is notified so that every cell binds again against it.
            withdrawalAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
                if (withdrawalAdapter.selectId != position) {
                    withdrawalAdapter.selectId = position
                    withdrawalAdapter.notifyDataSetChanged()
                }
            })
            adapter = withdrawalAdapter
        }
        // Runs after the adapter is attached, so setList fills a grid that is already wired to its
        // click listener.
        showWithdrawalInfo()
        findViewById<ImageView>(R.id.withdrawalExplainImage).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.continuousSignText).setOnClickListener(onClickListener)
        findViewById<RelativeLayout>(R.id.redPacketMoneyLayout).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.applyWithdrawalText).setOnClickListener(onClickListener)
    }

    override fun initData() {
        super.initData()
    }

    private fun showWithdrawalInfo() {
        // If either value is missing the method returns early, so the grid stays empty and the
        // balance text is never set.
        val userInfo = MMKVHelper.getUserInfo() ?: return
        val systemConfig = MMKVHelper.getSystemConfig() ?: return
        // Example: cash_level "1,5,10" yields ["1","5","10"], and a user with u_cash_num 2 then
        // sees only ["5","10"].
        withdrawalFaceValueList = systemConfig.cash_level.split(",").toMutableList()
        // The first face value is only offered for the first withdrawal
        if (userInfo.u_cash_num != 0) {
            withdrawalFaceValueList.removeAt(0)
        }
        // The flag is set before setList hands over the rows.
        withdrawalAdapter.firstWithdrawal = userInfo.u_cash_num == 0
        withdrawalAdapter.setList(withdrawalFaceValueList)
        findViewById<TextView>(R.id.canWithdrawalBalanceText).text = "${userInfo.u_can_money.conversionUnit()}元"
        // The sign-in reward row is shown only when show_sign_dialog is exactly 1.
        findViewById<LinearLayout>(R.id.continuousSignMoneyLayout).visibility = if (systemConfig.show_sign_dialog == 1) View.VISIBLE else View.GONE
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            // Null states are ignored. Only withdrawalSuccess equal to true acts, so false or null
            // keeps the screen open.
            uiState.observe(this@WithdrawalBalanceActivity, Observer {
                it ?: return@Observer
                if (it.withdrawalSuccess == true) {
                    mViewModel.showTip("提现成功")
                    finish()
                }
            })
        }
    }

    /**
     * Shared by the views registered in initView. A view id without a branch falls through the
     * when and does nothing.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            // With no stored user info the tap is ignored. A user without a bound phone gets the
            // dialog instead of a request.
            R.id.applyWithdrawalText -> MMKVHelper.getUserInfo()?.run {
                if (this.isBindPhone) {
                    applyWithdrawal()
                } else {
                    showBindPhoneDialog()
                }
            }
            // Both sign-in entries post the same "tabCoinTask" string on the "mainEvent" channel
            // and then close this screen, leaving any reaction to whatever observes that channel.
            R.id.continuousSignText -> {
                LiveEventBus.get<String>("mainEvent").post("tabCoinTask")
                finish()
            }
            R.id.redPacketMoneyLayout -> {
                LiveEventBus.get<String>("mainEvent").post("tabCoinTask")
                finish()
            }
        }
    }

    private fun applyWithdrawal() {
        // With nothing selected the amount is zero, and the request is still sent.
        val faceValue = if (withdrawalAdapter.selectId != -1) {
            // The face value is in fen, as the list shows it; it is sent in the server's unit, as
            // the recharge-money withdrawal sends its amount. The index points into the adapter's
            // data, which already lacks the first-withdrawal entry when that entry was removed.
            BigDecimal(withdrawalAdapter.data[withdrawalAdapter.selectId]).fenConversionYuan(false).multiplyUnit()
        } else {
            BigDecimal.ZERO
        }
        // The amount is sent as a Long, so toLong drops any fraction left in the BigDecimal. The
        // three trailing constants are the same on every call.
        mViewModel.withdrawal(faceValue.toLong(), 1, 1, 0)
    }

    private fun showBindPhoneDialog() {
        // The dialog content is filled in onBuilderView through requireView, so it relies on
        // dialog_common_notice providing titleText, contentText, cancelText and confirmText.
        FDialog.newInstance().apply {
            options.transparent = true
            options.layoutRes = R.layout.dialog_common_notice
            setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
                    requireView().findViewById<TextView>(R.id.titleText).text = "温馨提示"
                    requireView().findViewById<TextView>(R.id.contentText).text = "提现需要先绑定手机号"
                    requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
                        dialog.dismiss()
                    }
                    requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
                        // Dismisses first, then opens BindPhoneActivity only if the dialog still
                        // reports a host activity.
                        dialog.dismiss()
                        activity?.let { startActivity(Intent(it, BindPhoneActivity::class.java)) }
                    }
                }
            })
            show(supportFragmentManager, "showIssueTip")
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdrawal_balance
    }

}
