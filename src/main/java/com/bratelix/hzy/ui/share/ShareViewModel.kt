/*
 * Exposes three share-related repository calls (make an image, make a code, parse a code) to the
 * UI through one LiveData. Each public method runs its call in a launch block and unwraps the
 * result with executeResponseEntity. On success it emits a new TaskShareUiModel with only that
 * call's field set; on error it hands the error to showError.
 */
package com.bratelix.hzy.ui.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.ShareCode
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.ShareRepository

class ShareViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<TaskShareUiModel>()
    private val shareRepository by lazy { ShareRepository() }

    val uiState: LiveData<TaskShareUiModel> get() = _uiState

    data class TaskShareUiModel(
        val createShareImage: ShareImage?,
        val createShareCode: ShareCode?,
        val parseShareCode: ShareCode?
    )

    /**
     * The null defaults mean each emission replaces the whole model, so earlier results are
     * dropped. For example, after createShareCode succeeds, createShareImage is null in the new
     * state.
     */
    private fun emitUiState(
        createShareImage: ShareImage? = null,
        createShareCode: ShareCode? = null,
        parseShareCode: ShareCode? = null
    ) {
        val uiModel = TaskShareUiModel(createShareImage, createShareCode, parseShareCode)
        /**
         * Uses LiveData's value setter, which must be called on the main thread.
         */
        _uiState.value = uiModel
    }


    fun createShareImage(type: Int, attach: String = "") {
        launch {
            val response = executeResponseEntity(shareRepository.createShareImage(type, attach))
            // A response that is neither SuccessEntity nor Error produces no emission and no
            // error.
            if (response is ResultResponse.SuccessEntity) {
                emitUiState(createShareImage = response.data)
            }else if (response is ResultResponse.Error) showError(response.error)
        }
    }

    fun createShareCode(type:Int = 1, taskId:Int = -1){
        launch {
            val response = executeResponseEntity(shareRepository.createShareCode(type, taskId))
            if (response is ResultResponse.SuccessEntity) {
                emitUiState(createShareCode = response.data)
            }else if (response is ResultResponse.Error) showError(response.error)
        }
    }

    fun parseShareCode(shareCode: String){
        launch {
            val response = executeResponseEntity(shareRepository.parseShareCode(shareCode))
            if (response is ResultResponse.SuccessEntity) {
                emitUiState(parseShareCode = response.data)
            }else if (response is ResultResponse.Error) showError(response.error)
        }
    }
}
