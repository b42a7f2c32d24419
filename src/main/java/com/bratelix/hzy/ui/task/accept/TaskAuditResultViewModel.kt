/*
 * Loads a task's detail and files an appeal through two repositories, turning each reply into one
 * LiveData state for the screen. Each call runs inside launch, converts the repository result with
 * executeResponseEntity, then either emits a new TaskAuditResultUiModel or hands the error to
 * showError. Each emission replaces the whole state.
 */
package com.bratelix.hzy.ui.task.accept

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Complaint
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository
import com.bratelix.hzy.model.repository.TaskRepository

class TaskAuditResultViewModel :BaseViewModel(){

    data class TaskAuditResultUiModel(
            val taskDetail: TaskDetail?,
            val complaint: Complaint?
    )

    private val _uiState = MutableLiveData<TaskAuditResultUiModel>()

    val uiState: LiveData<TaskAuditResultUiModel>
        get() = _uiState

    private val taskRepository by lazy { TaskRepository() }
    private val messageRepository by lazy { MessageRepository() }
    /**
     * Arguments left out stay null, so a complaint emission posts a model whose taskDetail is null
     * even after a detail load.
     */
    private fun emitUiState(
        taskDetail: TaskDetail? = null,
        complaint: Complaint? = null
    ){
        val result = TaskAuditResultUiModel(taskDetail,complaint)
        // Setting value rather than posting it updates observers at once but must happen on the
        // main thread.
        _uiState.value = result
    }

    /**
     * Both ids default to -1 and are passed on unchecked.
     */
    fun getTaskDetail(taskId: Int = -1, taskOrderId: Int = -1) {
        launch {
            // the second parameter keeps its default value
            val result = taskRepository.getTaskDetail(taskId, taskOrderId = taskOrderId)
            val response = result.executeResponseEntity()
            when(response){
                is ResultResponse.SuccessEntity ->{
                    emitUiState(taskDetail = response.data)
                }
                is ResultResponse.Error ->{
                    showError(response.error)
                }
            }
        }
    }

    fun launchAppeal(taskTagId: Int, taskOrderId: Int) {
        launch {
            val result = messageRepository.launchAppeal(taskTagId, taskOrderId)
            val response = result.executeResponseEntity()
            when(response){
                is ResultResponse.SuccessEntity ->{
                    emitUiState(complaint = response.data)
                }
                is ResultResponse.Error ->{
                    showError(response.error)
                }
            }
        }
    }

}
