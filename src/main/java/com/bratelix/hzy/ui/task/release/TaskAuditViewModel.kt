/*
 * Drives a task-audit screen: it loads paged lists of accepted task entries, submits pass or
 * reject audits and starts appeals, publishing results through one LiveData. Each call runs inside
 * the base class's launch. Successful calls emit a fresh TaskAuditUiModel whose unset fields are
 * null or an empty list, so observers should read only the field that call set. The page counter
 * is shared state: a refresh should come before load-more calls, because each non-refresh call
 * advances the counter before requesting.
 */
package com.bratelix.hzy.ui.task.release

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Complaint
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository
import com.bratelix.hzy.model.repository.TaskRepository

class TaskAuditViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<TaskAuditUiModel>()
    val uiState: LiveData<TaskAuditUiModel> = _uiState

    private val taskRepository by lazy { TaskRepository() }
    private val messageRepository by lazy { MessageRepository() }

    /**
     * Current page for getTaskBeAcceptList; it starts at 1 and a refresh resets it to 1.
     */
    private var page: Int = 1

    data class TaskAuditUiModel(
        val isRefresh: Boolean?,
        val taskBeAcceptList: List<TaskBeAccept>,
        val taskAuditSuccess: Boolean?,
        val complaint: Complaint?
    )

    /**
     * Builds a whole new model each time, so any field not passed falls back to null or an empty
     * list instead of keeping its previous value.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskBeAcceptList: List<TaskBeAccept> = arrayListOf(),
        taskAuditSuccess: Boolean? = null,
        complaint: Complaint? = null
    ) {
        val uiModel = TaskAuditUiModel(
            isRefresh,
            taskBeAcceptList,
            taskAuditSuccess,
            complaint
        )
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // Emits an empty list and reports isRefresh as true only while on the first page, so a
        // failure after loading page 2 reports false.
        emitUiState(isRefresh = page == 1)
    }

    fun getTaskBeAcceptList(isRefresh: Boolean, taskId: Int) {
        // The page changes before the request is sent, so a refresh followed by two load-more
        // calls asks for pages 1, 2 and 3, with 10 items each. A failed load-more still leaves the
        // page advanced.
        if (isRefresh) page = 1 else page++
        launch {
            val result = executeResponseList(taskRepository.getTaskBeAcceptList(page, 10, taskId, "1,5"))
            when(result) {
                is ResultResponse.SuccessList<*> -> {
                    emitUiState(isRefresh = isRefresh, taskBeAcceptList = result.data as List<TaskBeAccept>)
                }
                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }
            }
        }
    }

    fun taskAuditPass(taskId: Int, taskOrderId: Int) {
        launch {
            val result = executeResponseEntity(taskRepository.taskAudit(taskId, taskOrderId, 1))
            when(result) {
                is ResultResponse.SuccessEntity<*> -> {
                    showTip("通过审核成功!")
                    emitUiState(taskAuditSuccess = true)
                }
                is ResultResponse.Error -> {
                    // Emits a default model, so taskAuditSuccess is null rather than true.
                    emitUiState()
                }
            }
        }
    }

    fun taskAuditReject(taskId: Int, taskOrderId: Int, evaluateInfo: String) {
        launch {
            // Uses the same repository call as taskAuditPass, but with a different status code and
            // the rejection text added.
            val result = executeResponseEntity(taskRepository.taskAudit(taskId, taskOrderId, 4, evaluateInfo))
            when(result) {
                is ResultResponse.SuccessEntity<*> -> {
                    showTip("驳回成功!")
                    emitUiState(taskAuditSuccess = true)
                }
                is ResultResponse.Error -> {
                    emitUiState()
                }
            }
        }
    }

    fun launchAppeal(taskTagId: Int, taskOrderId: Int) {
        launch {
            val result = executeResponseEntity(messageRepository.launchAppeal(taskTagId, taskOrderId))
            when(result) {
                is ResultResponse.SuccessEntity<*> -> {
                    emitUiState(complaint = result.data as Complaint)
                }
                is ResultResponse.Error -> {
                    // Unlike the other calls, a failed appeal emits no new state and only shows
                    // the error.
                    showError(result.error)
                }
            }
        }
    }
}
