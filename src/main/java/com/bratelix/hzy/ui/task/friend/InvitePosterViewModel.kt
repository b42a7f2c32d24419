/*
 * Fetches the invite poster's share info from the share repository inside launch and publishes it
 * on LiveData as a single-field UI model. Errors go to showError and emit nothing. Callers observe
 * uiState and start a load with getPosterShareInfo.
 */
package com.bratelix.hzy.ui.task.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.PosterShareInfo
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.ShareRepository

class InvitePosterViewModel : BaseViewModel() {

    data class InvitePosterUiModel(
        val posterShareInfo: PosterShareInfo?,
    )

    private val _uiState = MutableLiveData<InvitePosterUiModel>()

    val uiState: LiveData<InvitePosterUiModel>
        get() = _uiState

    private val shareRepository: ShareRepository by lazy { ShareRepository() }

    private fun emitUiState(posterShareInfo: PosterShareInfo? = null) {
        val uiModel = InvitePosterUiModel(posterShareInfo)
        _uiState.value = uiModel
    }

    fun getPosterShareInfo() {
        launch {
            val apiResponse = shareRepository.getPosterShareInfo()
            val result = executeResponseEntity(apiResponse)
            // Only the success and error branches act. Any other result type is dropped without
            // emitting or reporting.
            if (result is ResultResponse.SuccessEntity<*>) {
                //成功
                val data = result.data as PosterShareInfo?
                emitUiState(posterShareInfo = data)
            } else if (result is ResultResponse.Error) {
                //失败
                showError(result.error)
            }
        }
    }

}
