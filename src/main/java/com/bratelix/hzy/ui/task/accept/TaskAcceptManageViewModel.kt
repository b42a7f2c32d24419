/*
 * Loads pages of accept records from TaskRepository and abandons tasks, reporting every result
 * through one LiveData of TaskAcceptManageUiModel. getTaskAcceptRecordList sets the shared page
 * counter before it launches a request, and exceptionError reads that same counter. All emissions
 * go through emitUiState, so fields that are not passed arrive as null or an empty list. Observers
 * therefore have to check which field is set.
 */
package com.bratelix.hzy.ui.task.accept

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskAcceptRecord
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskAcceptManageViewModel : BaseViewModel() {

    //任务查询后的UI事件
    data class TaskAcceptManageUiModel(
        //是否是刷新任务
        val isRefresh: Boolean?,
        //任务列表
        val taskAcceptRecordList: List<TaskAcceptRecord>,
        //任务放弃成功
        val taskAbandonSuccess: Boolean?,
        )

    /**
     * Only this class writes this backing value, and observers read it through uiState.
     */
    private val _uiState = MutableLiveData<TaskAcceptManageUiModel>()
    val uiState: LiveData<TaskAcceptManageUiModel>
        get() = _uiState

    private val taskRepository by lazy { TaskRepository() }

    /**
     * Page of the latest list request; it starts at 1 and is shared with exceptionError.
     */
    private var page = 1

    /**
     * The defaults mean each emission carries only the fields passed; for example,
     * emitUiState(taskAbandonSuccess = true) yields isRefresh null and an empty list.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskAcceptRecordList: List<TaskAcceptRecord> = mutableListOf(),
        taskAbandonSuccess: Boolean? = null
    ) {
        val uiModel = TaskAcceptManageUiModel(isRefresh, taskAcceptRecordList, taskAbandonSuccess)
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // If page is 1, the failed load was a refresh, so this emits isRefresh true with an empty
        // list; otherwise it emits false.
        emitUiState(isRefresh = page == 1)
    }

    fun getTaskAcceptRecordList(isRefresh: Boolean, status: Int) {
        // A refresh resets the counter to 1, while load-more increments it before the request, so
        // a first load-more asks for page 2.
        if (isRefresh) page = 1 else page++
        launch {
            // Page size is fixed at 20, and status is passed through unchanged.
            val result = taskRepository.getTaskAcceptRecordList(page, 20, status)
            // On Error this emits an empty list with the same isRefresh flag; any other variant
            // emits nothing.
            when (val value = executeResponseList(result)) {
                is ResultResponse.SuccessList -> emitUiState(
                    isRefresh,
                    taskAcceptRecordList = value.data
                )
                is ResultResponse.Error -> emitUiState(isRefresh)
                else -> {}
            }
        }
    }

    fun taskAbandon(taskId: Int, taskOrderId: Int) {
        launch {
            val result = taskRepository.taskAbandon(taskId, taskOrderId)
            // On success only the abandon flag is emitted, with an empty list; on error showError
            // is called and no UI model is emitted.
            when (val value = executeResponseEntity(result)) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(taskAbandonSuccess = true)
                    showTip("任务已放弃")
                }
                is ResultResponse.Error -> showError(value.error)
                else -> {}
            }
        }
    }
}
