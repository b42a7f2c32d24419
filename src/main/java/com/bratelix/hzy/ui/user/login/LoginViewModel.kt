/*
 * Runs login by phone and password or by WeChat user info, and reports the outcome to the screen
 * through one LiveData of LoginUiModel. Either login, when it succeeds, chains into a second
 * request for the system config. Only if that also succeeds are the user and config saved to
 * MMKVHelper and true emitted. A failure at either step shows the error and emits false.
 */
package com.bratelix.hzy.ui.user.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.User
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.SystemRepository
import com.bratelix.hzy.model.repository.UserRepository
import com.bratelix.hzy.wxapi.WXUserInfo

class LoginViewModel : BaseViewModel() {
    private val systemRepository by lazy { SystemRepository() }

    private val userRepository by lazy { UserRepository() }

    private val _uiState = MutableLiveData<LoginUiModel>()

    val uiState: LiveData<LoginUiModel>
        get() = _uiState

    /**
     * Assigning value instead of calling postValue means this must be called on the main thread.
     */
    private fun emitUiState(loginSuccess: Boolean) {
        val mUiModel = LoginUiModel(loginSuccess)
        _uiState.value = mUiModel
    }

    // The user is only stored once the system config has been loaded as well
    private fun getSystemConfig(user: User) {
        launch {
            val response = systemRepository.getSystemConfig().executeResponseEntity()
            // Response types other than SuccessEntity and Error match neither branch, so nothing
            // is emitted and no error is shown.
            if (response is ResultResponse.SuccessEntity) {
                MMKVHelper.setUser(user)
                MMKVHelper.setSystemConfig(response.data)
                emitUiState(true)
            } else if (response is ResultResponse.Error) {
                emitUiState(false)
                showError(response.error)
            }
        }
    }

    fun weChatLogin(wxUserInfo: WXUserInfo) {
        launch {
            val response = userRepository.weChatLogin(wxUserInfo).executeResponseEntity()
            if (response is ResultResponse.SuccessEntity) {
                // getSystemConfig starts its own coroutine with launch, so this one ends without
                // waiting for the config result.
                getSystemConfig(response.data)
            } else if (response is ResultResponse.Error) {
                showError(response.error)
                emitUiState(false)
            }
        }
    }

    fun phoneLogin(phone: String, password: String) {
        launch {
            val response = userRepository.phoneLogin(phone, password).executeResponseEntity()
            if (response is ResultResponse.SuccessEntity) {
                // Same hand-off to the config request as the WeChat path.
                getSystemConfig(response.data)
            } else if (response is ResultResponse.Error) {
                showError(response.error)
                emitUiState(false)
            }
        }
    }

    data class LoginUiModel(val loginSuccess: Boolean)
}
