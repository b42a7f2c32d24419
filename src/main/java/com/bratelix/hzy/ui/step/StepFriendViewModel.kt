/*
 * Loads pages of StepBankFriend entries from StepBankRepository and publishes each result as a
 * StepFriendUiModel through uiState. getStepFriendList first resets or advances the shared page
 * counter, then fetches that page inside launch. Both success and error emit the caller's
 * isRefresh flag, and the error case carries an empty list.
 */
package com.bratelix.hzy.ui.step

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.StepBankFriend
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.StepBankRepository

class StepFriendViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<StepFriendUiModel>()

    val uiState: LiveData<StepFriendUiModel> = _uiState

    private fun emitUiState(
        isRefresh: Boolean? = null,
        stepBankFriendList: List<StepBankFriend> = emptyList()
    ) {
        val uiModel = StepFriendUiModel(
            isRefresh = isRefresh,
            stepBankFriendList = stepBankFriendList
        )
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // The flag is derived from the counter here: after a refresh page is 1, giving true, while
        // after any load-more it is 2 or more, giving false.
        emitUiState(isRefresh = page == 1)
    }

    data class StepFriendUiModel(
        val isRefresh: Boolean?,
        val stepBankFriendList: List<StepBankFriend>
    )

    private val stepBankRepository by lazy { StepBankRepository() }
    private var page = 1

    fun getStepFriendList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        launch {
            when (val response = stepBankRepository.getStepBankFriendList(page).executeResponseList()) {
                is ResultResponse.SuccessList -> emitUiState(isRefresh, response.data)
                is ResultResponse.Error -> emitUiState(isRefresh)
            }
        }
    }

}
