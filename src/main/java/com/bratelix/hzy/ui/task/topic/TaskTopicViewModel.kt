/*
 * Loads topic task lists page by page from TaskRepository and publishes each outcome as one
 * TaskTopicUiModel through uiState. getTaskList moves the shared page counter, requests 20 tasks,
 * and emits the list on success or an empty list on error, tagged with the refresh flag.
 * exceptionError reads the same counter to decide whether a failure belongs to a refresh.
 */
package com.bratelix.hzy.ui.task.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskTopicViewModel : BaseViewModel() {
    private val _uiState = MutableLiveData<TaskTopicUiModel>()
    val uiState: LiveData<TaskTopicUiModel> = _uiState
    data class TaskTopicUiModel(
        val isRefresh : Boolean?,
        val taskList : List<Task>,
    )
    private fun emitUiState(
        isRefresh : Boolean? = null,
        taskList : List<Task> = arrayListOf(),
    ) {
        val uiModel = TaskTopicUiModel(isRefresh, taskList)
        _uiState.value = uiModel
    }

    private val taskRepository by lazy { TaskRepository() }
    private var page = 1

    /**
     * 话题任务列表，isRefresh 为 true 时从第一页重新加载
     */
    fun getTaskList(
        isRefresh: Boolean,
        sortRule: Int,
        attr: Int,
        keyword: String,
        topicId: Int,
    ) {
        launch {
            // The counter changes before the request, so a failed load-more still leaves page
            // advanced.
            if (isRefresh) {
                page = 1
            } else {
                page++
            }
            val response = taskRepository.getTaskList(
                page,
                20,
                "",
                0,
                sortRule,
                attr,
                keyword,
                topicId
            )
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(isRefresh, result.data)
                }

                is ResultResponse.Error -> emitUiState(isRefresh)
                else -> {}
            }
        }
    }

    override fun exceptionError() {
        // The request's own flag is not kept, so a failure on page 1 counts as a refresh, while
        // page 3 failing reports false.
        emitUiState(isRefresh = page == 1)
    }
}
