/*
 * Counts down from millisInFuture, writing the formatted remaining time into the fragment's
 * withdrawal-to-balance button on every tick. When the count ends it enables the button again and
 * restores its label.
 */
package com.bratelix.hzy.ui.user.mine

import android.os.CountDownTimer
import com.bratelix.core.ext.formatSecondHour
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

/**
 * 取钱到余额按钮的倒计时，结束后恢复按钮可用
 */
class RewardConvertCountDownTimer(val duration: Long, private val fragment: MineFragment,val virtualTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Both the enabled state and the fixed label are reset here, so the countdown text never stays
     * on the button after the end.
     */
    override fun onFinish() {
        fragment.requireView().findViewById<RTextView>(R.id.withdrawalMoneyToBalanceText).isEnabled = true
        fragment.requireView().findViewById<RTextView>(R.id.withdrawalMoneyToBalanceText).text = "取钱到余额"
    }

    override fun onTick(millisUntilFinished: Long) {
        // The remaining time is passed in milliseconds, and it replaces the whole button label on
        // each tick.
        fragment.requireView().findViewById<RTextView>(R.id.withdrawalMoneyToBalanceText).text = formatSecondHour(millisUntilFinished)
    }
}
