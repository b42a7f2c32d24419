/*
 * Lets the user pick a number of duck eggs on a seek bar, shows the money that amount converts to,
 * and submits the conversion through StepConvertViewModel. initView wires the listeners and then
 * requests the exchangeable info. The uiState observer stores that info in mExchangeableStepInfo,
 * sets the seek bar maximum and sets the button text. The convert click reads the stored info:
 * outstanding tasks send the user to the task tab, otherwise the selected count is submitted. A
 * successful conversion dismisses the dialog and posts stepConvertMoneySuccess on stepBankEvent.
 */
package com.bratelix.hzy.ui.step

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.ext.toWan
import com.bratelix.hzy.model.bean.ExchangeableStepInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import java.math.BigDecimal

/**
 * @Description   鸭蛋兑换金额,还需要完成x个悬赏任务才能兑换
 */
class DepositConvertMoneyDialog : BaseVMDialogFragment() {
    companion object {
        fun newInstance(): DepositConvertMoneyDialog {
            val dialog = DepositConvertMoneyDialog()
            dialog.options.apply {
                setTransparent(true)
                setCancelable(false)
                setCancelableOutside(false)
                setLayoutRes(R.layout.dialog_deposit_convert_money)
            }
            return dialog
        }
    }

    private val stepConvertViewModel: StepConvertViewModel by viewModels()
    /**
     * Stays null until a uiState carrying exchangeableStepInfo arrives, and until then the convert
     * button does nothing.
     */
    private var mExchangeableStepInfo: ExchangeableStepInfo?=null

    /**
     * Mirrors the seek bar progress and stays 0 until the bar is moved.
     */
    var selectStepNumber = 0
    override fun initView() {
        super.initView()
        // Read once when the view is built, so later config changes are not reflected; a missing
        // config makes every amount 0.
        val stepMoney = MMKVHelper.getSystemConfig()?.step_money ?: BigDecimal.ZERO
        requireView().findViewById<AppCompatSeekBar>(R.id.stepNumberSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                selectStepNumber = progress
                requireView().findViewById<TextView>(R.id.selectStepNumberText).text = selectStepNumber.toString()
                // The money equals step_money times the count divided by 10^12, so a step_money of
                // 2000000000 with 500 eggs gives 1. Dividing by a power of ten always gives an
                // exact, terminating result.
                val convertMoney = stepMoney.multiply(BigDecimal(selectStepNumber)).divide(BigDecimal(1000000000000L))
                requireView().findViewById<TextView>(R.id.convertMoneyText).text = convertMoney.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })


        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RTextView>(R.id.convertText).setOnClickListener {
            stepConvertMoney(selectStepNumber)
        }
        // The request is sent only after the seek bar and buttons have their listeners.
        initData()
    }

    private fun initData() {
        stepConvertViewModel.getExchangeableStepInfo()
    }

    override fun startObserve() {
        super.startObserve()
        stepConvertViewModel.mRequestState.observe(this, observer)
        stepConvertViewModel.uiState.observe(this, Observer{
            uiState->
            uiState ?: return@Observer
            uiState.exchangeableStepInfo?.let {
                showExchangeableStepInfo(it)
            }
            uiState.stepConvertMoneySuccess?.let {
                // Only true closes the dialog; false leaves it open.
                if(it){
                    dismiss()
                    LiveEventBus.get<String>("stepBankEvent").post("stepConvertMoneySuccess")
                }
            }
        })
    }

    private fun stepConvertMoney(selectStepNumber: Int) {
        mExchangeableStepInfo?.let {
            // With outstanding tasks the dialog is dismissed and the main screen is told to open the
            // task tab.
            if (it.debt_under > 0) {
                showTip("还需要完成${it.debt_under}个悬赏任务才能兑换!")
                dismiss()
                //跳转任务
                LiveEventBus.get<String>("mainEvent").post("tabTaskMain")
            } else {
                // Even with no outstanding tasks, a count of zero shows a tip instead of sending a
                // request.
                if (selectStepNumber > 0) {
                    stepConvertViewModel.stepConvertMoney(selectStepNumber)
                } else {
                    showTip("请选择需要兑换的鸭蛋数量!")
                }
            }

        }
    }

    /**
     * Also stores the info for the click handler, and a null argument clears it.
     */
    private fun showExchangeableStepInfo(exchangeableStepInfo: ExchangeableStepInfo?) {
        mExchangeableStepInfo = exchangeableStepInfo
        exchangeableStepInfo?.let{
            val canCash = it.can_cash
            // can_cash becomes an Int, so the seek bar range becomes 0 to that value.
            val maxProgress = canCash.toInt()
            requireView().findViewById<AppCompatSeekBar>(R.id.stepNumberSeekBar).max = maxProgress

            // The anti-idling tip is shown only when step_rate_under is positive and is hidden
            // otherwise.
            if (it.step_rate_under > BigDecimal.ZERO) {
                requireView().findViewById<TextView>(R.id.depositRateTipText).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.depositRateTipText).text = "提示：为了防止恶意挂机,每兑换${it.step_rate_under}鸭蛋需要消耗一次悬赏任务（包括自己、徒弟）,完成任务次数越多,兑换次数越多。"
            }else{
                requireView().findViewById<TextView>(R.id.depositRateTipText).visibility = View.GONE
            }
            // The button shows the remaining task count while tasks are owed, and otherwise the
            // maximum exchangeable amount formatted by toWan.
            if (it.debt_under > 0) {
                requireView().findViewById<RTextView>(R.id.convertText).text = "还需要完成${it.debt_under}个悬赏任务才能兑换!"
            }else{
                val wanNumText = toWan(maxProgress)
                requireView().findViewById<RTextView>(R.id.convertText).text = "最高可兑换${wanNumText}鸭蛋"
            }
        }
    }

}
