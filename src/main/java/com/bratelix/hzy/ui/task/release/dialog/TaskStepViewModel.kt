/*
 * Uploads an image, given as a base64 string, through the task repository and publishes the result
 * to observers. taskUploadImage starts a coroutine with the base class's launch and unwraps the
 * response with executeResponseEntity. On success, emitUiState wraps the returned data in a
 * ReleaseTaskUiModel and pushes it to uiState. On error, only showError runs.
 */
package com.bratelix.hzy.ui.task.release.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskUploadImage
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskStepViewModel : BaseViewModel() {



    /**
     * Built on first use, so the repository is not created until the first upload.
     */
    private val taskRepository by lazy { TaskRepository() }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////// ui/////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val _uiState: MutableLiveData<ReleaseTaskUiModel> = MutableLiveData()
    /**
     * Observers get this read-only view, and only this class can post new models.
     */
    val uiState: LiveData<ReleaseTaskUiModel>
        get() = _uiState
    data class ReleaseTaskUiModel(
                                 val taskUploadImage: TaskUploadImage?
    )
    /**
     * The parameter defaults to null, so a call without arguments emits a model with no image.
     */
    private fun emitUiState( taskUploadImage: TaskUploadImage?=null
    ) {
        val uiModel = ReleaseTaskUiModel( taskUploadImage

        )
        /**
         * LiveData's value setter must run on the main thread. Observers see only the latest
         * model.
         */
        _uiState.value = uiModel
    }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////// 接口/////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    fun taskUploadImage(imageBase64String:String) {
        launch {
            val list=executeResponseEntity(taskRepository.taskUploadImage(imageBase64String))
            when(list){
                is ResultResponse.SuccessEntity->{
                    // The cast keeps a null result, which emits a model with a null image.
                    emitUiState(taskUploadImage = list.data as TaskUploadImage?)
                }
                is ResultResponse.Error -> {
                    // No new model is emitted here, so observers keep the previous state.
                    showError(list.error)
                }
            }
        }
    }
}
