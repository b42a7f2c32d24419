/*
 * Drives a TextView as a resend countdown: each tick disables it and shows the whole seconds left,
 * and finishing re-enables it with the default text.
 */
package com.bratelix.core.widget

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 短信验证码倒计时：倒计时中不可点击，结束后恢复默认文字
 */
class SmsCountDownTimer(
    private val view: TextView,
    private val defaultText: String,
    millisInFuture: Long = 60_000,
    interval: Long = 1_000
) : CountDownTimer(millisInFuture, interval) {

    override fun onTick(millisUntilFinished: Long) {
        view.isEnabled = false
        // Integer division floors the value, so 59,400 ms left shows as 59s.
        view.text = "${millisUntilFinished / 1000}s后重新获取"
    }

    override fun onFinish() {
        view.isEnabled = true
        view.text = defaultText
    }
}
