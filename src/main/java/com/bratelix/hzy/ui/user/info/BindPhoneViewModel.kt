/*
 * Runs the phone-binding flow against UserSettingRepository. sendSmsCode publishes the returned
 * code info. verifySmsCode, only on success, launches updatePhone, which writes the new number
 * into the cached user info and publishes success. A failed request at any step goes to showError,
 * and nothing is published. Every result passes through emitUiState, which builds a new model with
 * just one field set.
 */
package com.bratelix.hzy.ui.user.info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.VerifyCodeInfo
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.UserSettingRepository

class BindPhoneViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<BindPhoneUiModel>()
    val uiState: LiveData<BindPhoneUiModel>
        get() = _uiState

    //设置页面
    private val userSettingRepository by lazy { UserSettingRepository() }

    /**
     * A model carries one outcome; the unset field stays null so observers can tell which event it
     * holds.
     */
    data class BindPhoneUiModel(
        //发送验证码
        val verifyCodeInfo: VerifyCodeInfo?,
        //验证成功修改手机号
        val editPhoneSuccess: Boolean?
    )

    //发送验证码
    fun sendSmsCode(phone: String) {
        launch {
            //获取请求结果
            when (val sendSmsCodeResult = executeResponseEntity(userSettingRepository.sendSmsCode(phone))) {
                is ResultResponse.SuccessEntity<*> -> {
                    (sendSmsCodeResult.data as VerifyCodeInfo?).let {
                        emitUiState(verifyCodeInfo = it)
                    }
                }
                is ResultResponse.Error -> {
                    showError(sendSmsCodeResult.error)
                }
            }
        }
    }

    //验证短信验证码
    fun verifySmsCode(phone: String, code: String) {
        launch {
            //获取请求结果
            when (val verifySmsCodeResult = executeResponseEntity(userSettingRepository.verifySmsCode(phone, code))) {
                is ResultResponse.SuccessEntity<*> -> {
                    // The number is changed only after the code checks out, and the same phone and
                    // code are sent again.
                    updatePhone(phone, code)
                }
                is ResultResponse.Error -> {
                    showError(verifySmsCodeResult.error)
                }
            }
        }
    }

    //修改绑定的手机
    private fun updatePhone(phone: String, code: String) {
        launch {
            //获取请求结果
            when (val updatePhoneResult = executeResponseEntity(userSettingRepository.updatePhone(phone, code))) {
                is ResultResponse.SuccessEntity<*> -> {
                    // If no user info is cached, nothing is saved locally, but the change is still
                    // reported as a success.
                    MMKVHelper.getUserInfo()?.let {
                        it.u_phone = phone
                        MMKVHelper.setUserInfo(it)
                    }
                    emitUiState(editPhoneSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(updatePhoneResult.error)
                }
            }
        }
    }

    private fun emitUiState(
        verifyCodeInfo: VerifyCodeInfo? = null,
        editPhoneSuccess: Boolean? = null
    ) {
        val uiModel = BindPhoneUiModel(
            verifyCodeInfo = verifyCodeInfo,
            editPhoneSuccess = editPhoneSuccess
        )
        // The value is assigned directly rather than posted, so this must run on the main thread.
        _uiState.value = uiModel
    }

}
