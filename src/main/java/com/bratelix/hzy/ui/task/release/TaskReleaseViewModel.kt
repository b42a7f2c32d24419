/*
 * Sends three kinds of task request through TaskRepository: loading a task's details, submitting a
 * release or edit, and uploading an image. Each runs inside launch and is unwrapped by
 * executeResponseEntity. A success publishes a new ReleaseTaskUiModel on uiState, and an error
 * goes to showError. Each model fills in only the field for the request that produced it, so
 * observers must check which field is non-null. Only the submit call is guarded against duplicate
 * calls, by isRequest.
 */
package com.bratelix.hzy.ui.task.release

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskRelease
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.model.bean.TaskUploadImage
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskReleaseViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<ReleaseTaskUiModel>()
    val uiState: LiveData<ReleaseTaskUiModel> get() = _uiState

    private val taskRepository by lazy {
        TaskRepository()
    }

    /**
     * Every emission builds a fresh model from defaults, so a detail result, for example, arrives
     * with an empty type list and null release and image.
     */
    private fun emitUiState(
        taskTypeList: MutableList<TaskType> = ArrayList(),
        taskRelease: TaskRelease? = null,
        taskDetail: TaskDetail? = null,
        image: TaskUploadImage? = null,
    ) {
        val model = ReleaseTaskUiModel(taskTypeList, taskRelease, taskDetail, image)
        // LiveData's value setter has to be called on the main thread.
        _uiState.value = model
    }

    /**
     * Set while a release or edit submit is in flight, and cleared again when its response comes
     * back or when exceptionError runs.
     */
    private var isRequest: Boolean = false

    override fun exceptionError() {
        isRequest = false
    }

    //获取任务ById
    fun getTaskDetail(taskId: Int = -1, taskTypeId: Int = -1, taskOrderId: Int = -1) {
        launch {
            val entity = taskRepository.getTaskDetail(taskId, taskTypeId, taskOrderId)
            when (val response = executeResponseEntity(entity)) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(taskDetail = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
                else -> {}
            }
        }
    }

    //任务发布或编辑
    fun taskReleaseOrEdit(options: Map<String, Any>) {
        // A second submit made before the first one returns is dropped without any feedback.
        if (isRequest) return
        isRequest = true
        launch {
            val entity = taskRepository.taskReleaseOrEdit(options)
            val response = executeResponseEntity(entity)
            // Cleared before the result is checked, so a retry is allowed after either a success
            // or an error.
            isRequest = false
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(taskRelease = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
                else -> {}
            }
        }
    }

    //图片上传
    fun taskUploadImage(imageBase64String: String) {
        launch {
            val entity = taskRepository.taskUploadImage(imageBase64String)
            when (val response = executeResponseEntity(entity)) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(image = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
                else -> {}
            }
        }
    }

    data class ReleaseTaskUiModel(
        val taskTypeList: MutableList<TaskType>,
        val taskRelease: TaskRelease?,
        val taskDetail: TaskDetail?,
        val taskUploadImage: TaskUploadImage?,
    )
}
