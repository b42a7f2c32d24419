/*
 * Shows a dialog with the coins a task earned, a close button that stays locked for a short
 * countdown, and an optional native ad. newInstance stores the coin count in the arguments and
 * sets the dialog options. initView writes "+N", starts the countdown, wires the continue button
 * and loads the ad. onDestroy cancels the timer and releases the ad holder.
 */
package com.bratelix.hzy.ui.coin

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.TextView

import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTNativeExpressHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.ruffian.library.widget.RTextView

class TaskCoinDialog : BaseVMDialogFragment() {

    /**
     * Lazy, so arguments are read on first use; with no arguments or no key the value is 0.
     */
    private val taskCoin: Int by lazy { arguments?.getInt(TASK_COIN, 0) ?: 0 }
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val TASK_COIN = "taskCoin"

        fun newInstance(taskCoin: Int): TaskCoinDialog = TaskCoinDialog().apply {
            this.options.apply {
                transparent = true
                // Back press and outside taps are turned off, so the continue button is the only
                // way to close the dialog, and it is enabled only when the countdown finishes.
                cancelable = false
                cancelableOutside = false
                layoutRes = R.layout.dialog_task_coin
            }
            arguments = Bundle().apply { this.putInt(TASK_COIN, taskCoin) }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        requireView().findViewById<TextView>(R.id.taskCoinText).text = "+$taskCoin"

        startCountDown()

        requireView().findViewById<RTextView>(R.id.continueText).setOnClickListener {
            dismiss()
        }

        val adConfig = MMKVHelper.getAdConfig()
        // Fall back to a default native ad slot when no config is stored
        val coinCategoryAdConfig = adConfig?.task_get_coin ?: AdConfigInfo(0, 1, "YOUR_AD_SLOT_ID")
        // Only platform code 1 loads an ad; any other value leaves the container empty.
        if (coinCategoryAdConfig.aac_plat == 1) {
            TTNativeExpressHolder.loadAd(
                adId = coinCategoryAdConfig.aac_ad_id,
                activity = requireActivity(),
                container = requireView().findViewById<FrameLayout>(R.id.nativeExpressContainer),
                width = 280f,
                height = 200f,
                success = {},
                failed = {}
            )
        }
    }

    private fun startCountDown() {
        // Cancels any running timer first so repeat calls never leave two timers updating the
        // button.
        countDownTimer?.cancel()

        requireView().findViewById<RTextView>(R.id.continueText).isEnabled = false

        countDownTimer = object : CountDownTimer(3000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division plus one rounds the remaining time up, e.g. 2999 ms gives 2+1 =
                // 3 and 999 ms gives 0+1 = 1.
                requireView().findViewById<RTextView>(R.id.continueText).text =
                    "${(millisUntilFinished / 1000) + 1}秒后可关闭"
            }

            override fun onFinish() {
                requireView().findViewById<RTextView>(R.id.continueText).let {
                    it.text = "继续赚钱"
                    it.isEnabled = true
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        TTNativeExpressHolder.onDestroy()
        // Cancelling stops further tick and finish callbacks, which call requireView.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
