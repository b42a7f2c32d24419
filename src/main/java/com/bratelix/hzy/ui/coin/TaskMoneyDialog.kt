/*
 * Shows a reward amount in a non-cancelable dialog whose button stays disabled through a
 * three-second countdown and then dismisses it. The amount travels in the fragment arguments set
 * by newInstance and is read lazily when initView fills the label. initView then starts the
 * countdown, wires the button and, when the ad config selects platform 1, loads a native express
 * ad into the dialog's container. onDestroy cancels the timer and notifies the ad holder, so the
 * timer stops touching the view once the dialog is gone.
 */
package com.bratelix.hzy.ui.coin

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTNativeExpressHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.ruffian.library.widget.RTextView

class TaskMoneyDialog : BaseVMDialogFragment() {

    /**
     * Falls back to "0.00" both when arguments are absent and when the key is missing, so the
     * label never reads null.
     */
    private val taskMoney: String by lazy { arguments?.getString(TASK_MONEY, "0.00") ?: "0.00" }
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val TASK_MONEY = "taskMoney"

        fun newInstance(
            taskMoney: String
        ): TaskMoneyDialog {
            return TaskMoneyDialog().apply {
                options.apply {
                    transparent = true
                    // With back-press and outside taps both disabled, the continue button is the
                    // only way to close the dialog.
                    cancelable = false
                    cancelableOutside = false
                    layoutRes = R.layout.dialog_task_money
                }
                arguments = Bundle().apply {
                    putString(TASK_MONEY, taskMoney)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.taskMoneyText).text = "+$taskMoney"
        startCountDown()
        requireView().findViewById<RTextView>(R.id.continueText).setOnClickListener {
            dismiss()
        }
        // Uses the stored task entry when both the config and that entry exist, otherwise a
        // built-in default.
        val adConfigInfo = MMKVHelper.adConfig?.task_get_money
            ?: AdConfigInfo(0, 1, "945240499")
        if (adConfigInfo.aac_plat == 1) {
            TTNativeExpressHolder.loadAd(
                adId = adConfigInfo.aac_ad_id,
                activity = requireActivity(),
                container = requireView().findViewById(R.id.nativeExpressContainer),
                width = 280f,
                height = 200f,
                success = {

                },
                failed = {

                }
            )
        }
    }

    private fun startCountDown() {
        // Cancelling any earlier timer first keeps two timers from writing the same label.
        countDownTimer?.cancel()
        requireView().findViewById<RTextView>(R.id.continueText).apply {
            isEnabled = false
        }
        countDownTimer = object : CountDownTimer(3 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<RTextView>(R.id.continueText).apply {
                    // Shows whole seconds rounded up: 2999 ms left gives 2999/1000+1 = 3, and 999
                    // ms gives 1.
                    text = "${(millisUntilFinished / 1000) + 1}秒后可关闭"
                }
            }

            override fun onFinish() {
                requireView().findViewById<RTextView>(R.id.continueText).apply {
                    text = "继续赚钱"
                    isEnabled = true
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        TTNativeExpressHolder.onDestroy()
        // Stops pending ticks, which call requireView and would throw once the view is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
