/*
 * Exchanges a WeChat authorization code for user info through WeChatRepository and publishes the
 * result on uiState. authorizationLogin runs the request inside launch, and each reply replaces
 * the whole WeChatUiModel, so the user info and the error are never set together.
 */
package com.bratelix.hzy.wxapi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.WeChatRepository

class WeChatViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<WeChatUiModel>()

    private val weChatRepository by lazy {
        WeChatRepository()
    }

    val uiState: LiveData<WeChatUiModel>
        get() = _uiState

    /**
     * 发出ui数据
     */
    private fun emitUiState(
        showError: String? = null,
        getWXUserInfo: WXUserInfo? = null
    ) {
        val uiModel = WeChatUiModel(showError, getWXUserInfo)
        // Assigning value must happen on the main thread.
        _uiState.value = uiModel
    }

    /**
     * 用微信授权码获取用户信息
     */
    fun authorizationLogin(authRespCode: String) {
        launch {
            val response = weChatRepository.getAccessToken(authRespCode)
            if (response is ResultResponse.SuccessEntity) {
                emitUiState(getWXUserInfo = response.data)
            } else if (response is ResultResponse.Error) {
                emitUiState(showError = response.error)
            }
        }
    }

    data class WeChatUiModel(
        val showError: String?,
        val getWXUserInfo: WXUserInfo? = null
    )
}
