package com.bratelix.hzy.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository

class ReviewAppealViewModel : BaseViewModel() {

    data class ReviewAppealUiModel(
        val reviewAppealSuccess: Boolean?
    )

    private val _uiState = MutableLiveData<ReviewAppealUiModel>()

    private val messageRepository by lazy {
        MessageRepository()
    }

    private fun emitUiState(
        reviewAppealSuccess: Boolean? = null
    ) {
        val updatedUiState = ReviewAppealUiModel(reviewAppealSuccess)
        _uiState.value = updatedUiState
    }

    fun reviewAppeal(appealId : Int,status : Int,level : Int, explain : String = "") {
        launch {
            val result = messageRepository.reviewAppeal(appealId,status,level,explain)
            when (val response = result.executeResponseEntity()){
                is ResultResponse.SuccessEntity -> {
                    emitUiState(reviewAppealSuccess = true)
                }
                is ResultResponse.Error ->{
                    showError(response.error)
                    emitUiState(reviewAppealSuccess = false)
                }
                else -> {
                }
            }
        }
    }

    val uiState: LiveData<ReviewAppealUiModel>
        get() = _uiState

}
