/*
 * Binds a new phone number by SMS code. The phone field is checked before a code is requested, and
 * both fields are checked before the view model is asked to verify and save them. A single
 * UI-state stream drives the screen: sent-code info starts a countdown on the code button, and a
 * successful phone change closes the activity. The timer is kept in a field so onDestroy can
 * cancel it.
 */
package com.bratelix.hzy.ui.user.info

import com.bratelix.core.ext.isPhoneNumber
import com.bratelix.core.ext.isVerify
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.core.widget.SmsCountDownTimer
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 绑定手机号码
 */
class BindPhoneActivity : BaseVMActivity<BindPhoneViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        super.initView()
        //返回键
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text = "绑定手机号"

        getVerifyCode.setOnClickListener { getVerifyCode() }

        //确认
        confirm.setOnClickListener { editPhone() }
    }

    override fun startObserve() {
        super.startObserve()
        // The view model sets only one field per emission and leaves the other null, so each
        // update runs at most one of the branches below.
        mViewModel.uiState.observe(this) {
            it?.let { uiModel ->
                uiModel.verifyCodeInfo?.let { verifyCodeInfo ->
                    // 发送成功验证码后，开启倒计时
                    smsCountDownTimer = SmsCountDownTimer(getVerifyCode, "获取验证码")
                    smsCountDownTimer?.start()
                    toast("验证码已发送,有效时间" + verifyCodeInfo.effective_time + "秒")
                }
                uiModel.editPhoneSuccess?.let { isSuccess ->
                    if (isSuccess) {
                        finish()
                    }
                }
            }
        }
    }

    private var smsCountDownTimer: SmsCountDownTimer? = null

    private fun getVerifyCode() {

        // An invalid number returns early with a toast, so no SMS request is made for it.
        if (!phoneNumberEdit.isPhoneNumber()) {
            toast("请先填写正确的手机号码")
            return
        }

        mViewModel.sendSmsCode(phoneNumberEdit.toTrim())
    }

    private fun editPhone() {
        if (!phoneNumberEdit.isPhoneNumber()) {
            toast("请先填写正确的手机号码")
            return
        }

        if (!verifyCodeEdit.isVerify()) {
            toast("请先填写验证码")
            return
        }

        // Only verification is requested here; on success the view model goes on to update the
        // phone itself, and the screen learns of it through editPhoneSuccess.
        mViewModel.verifySmsCode(phoneNumberEdit.toTrim(), verifyCodeEdit.toTrim())
    }

    override fun onDestroy() {
        // Stops the countdown if a code was sent; the safe call covers the case where no code was
        // ever requested.
        smsCountDownTimer?.cancel()
        super.onDestroy()
    }

}
