/*
 * Loads the details for one appeal and exposes them to the screen as LiveData. getAppealInfo runs
 * the repository call inside the base class's launch and passes the result through
 * executeResponseEntity. On success it publishes a fresh UI model that wraps the AppealInfo, and
 * on error it hands the error to showError.
 */
package com.bratelix.hzy.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.AppealInfo
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository

class AppealGroupChatViewModel : BaseViewModel() {
    private val messageRepository by lazy { MessageRepository() }

    private val _uiState: MutableLiveData<AppealGroupChatUiModel> = MutableLiveData()
    val uiState: LiveData<AppealGroupChatUiModel>
        get() = _uiState

    private fun emitUiState(appealInfo: AppealInfo? = null) {
        val uiModel = AppealGroupChatUiModel(appealInfo)
        _uiState.value = uiModel
    }

    fun getAppealInfo(appealId: Int) {
        launch {
            val result = messageRepository.getAppealInfo(appealId)
            val value = executeResponseEntity(result)
            // Results that are neither SuccessEntity nor Error leave the current UI state
            // untouched.
            if (value is ResultResponse.SuccessEntity) {
                // The as cast throws ClassCastException if the payload is not an AppealInfo.
                val appealInfo = value.data as AppealInfo
                emitUiState(appealInfo)
            } else if (value is ResultResponse.Error) {
                showError(value.error)
            }
        }
    }

    data class AppealGroupChatUiModel(
        val appealInfo: AppealInfo?,
    )

}
