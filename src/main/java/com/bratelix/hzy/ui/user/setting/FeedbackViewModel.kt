/*
 * Backs the feedback screen by submitting feedback and paging through the user's past feedback,
 * publishing each outcome to observers as a single FeedbackUiModel on uiState. Both requests run
 * inside launch, are unwrapped by the base class's execute helpers, and branch on the
 * ResultResponse subtype. The page counter is shared by list loading and exceptionError.
 */
package com.bratelix.hzy.ui.user.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Feedback
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.UserSettingRepository

class FeedbackViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<FeedbackUiModel>()
    val uiState: LiveData<FeedbackUiModel>
        get() = _uiState

    /**
     * Each call builds a whole new model, so any field left out resets to null or an empty list
     * instead of keeping its earlier value.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        feedbackList: MutableList<Feedback> = mutableListOf(),
        feedbackSuccess: Boolean? = null
    ) {
        val uiModel = FeedbackUiModel(isRefresh, feedbackList, feedbackSuccess)
        _uiState.value = uiModel
    }

    data class FeedbackUiModel(
        val isRefresh: Boolean?,
        val feedbackList: MutableList<Feedback>,
        val feedbackSuccess: Boolean?,
    )

    override fun exceptionError() {
        /**
         * page equals 1 only after a refresh or the first load, so observers get isRefresh true
         * then and false for any later page.
         */
        emitUiState(isRefresh = (page == 1))
    }


    /**
     * 延迟加载
     */
    private val userSettingRepository by lazy { UserSettingRepository() }

    fun submitFeedback(options: Map<String, Any>) {
        launch {
            val response = executeResponseEntity(
                userSettingRepository.submitFeedback(options)
            )
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // This state carries a null isRefresh and an empty feedbackList.
                    emitUiState(feedbackSuccess = true)
                    showTip("感谢反馈！")
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    private var page = 1

    fun getMyFeedbackList(isRefresh: Boolean) {
        // The page changes before the request is sent: a refresh sets it to 1, otherwise a current
        // value of 2 becomes 3.
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val response = executeResponseList(
                userSettingRepository.getMyFeedbackList(page)
            )
            when (response) {
                is ResultResponse.SuccessList -> emitUiState(
                    isRefresh = isRefresh,
                    feedbackList = response.data
                )
                is ResultResponse.Error -> {
                    // The error state keeps the same isRefresh flag and carries an empty list.
                    emitUiState(isRefresh = isRefresh)
                }
            }
        }
    }

}
