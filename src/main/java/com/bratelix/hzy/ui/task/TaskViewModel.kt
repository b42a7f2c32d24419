/*
 * Loads task types, task topics and paged task lists from TaskRepository and publishes each result
 * through uiState as a TaskUiModel. Each emission fills only the list for the request that
 * produced it and leaves the others empty, so an observer has to tell the results apart by which
 * list holds data. Paging is kept in page, which a refresh resets to 1 and a further load advances
 * by one. exceptionError emits an all-empty model whose isRefresh is true only when page is 1.
 */
package com.bratelix.hzy.ui.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.bean.TaskTopic
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskViewModel : BaseViewModel() {
    private val taskRepository: TaskRepository by lazy { TaskRepository() }

    // 页码
    private var page = 1

    private val _uiState = MutableLiveData<TaskUiModel>()
    val uiState: LiveData<TaskUiModel>
        get() = _uiState

    /**
     * With the defaults every list is empty and isRefresh is null, so type and topic results
     * always carry a null isRefresh.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskTypeList: List<TaskType> = ArrayList(),
        taskTopicList: List<TaskTopic> = ArrayList(),
        taskList: List<Task> = ArrayList()
    ) {
        val model = TaskUiModel(isRefresh, taskTypeList, taskTopicList, taskList)
        _uiState.value = model
    }

    override fun exceptionError() {
        emitUiState(page == 1)
    }

    // 获取职位类型列表
    fun getTaskTypeList(attr: Int, fresh: Int = 0) {
        launch {
            val tttResp = executeResponseList(taskRepository.getTaskTypeList(attr, fresh))
            when (tttResp) {
                is ResultResponse.SuccessList -> {
                    emitUiState(taskTypeList = tttResp.data)
                }
                is ResultResponse.Error -> {}
            }
        }
    }
    // 获取职位专题列表
    fun getTaskTopicList(fresh: Int = 0) {
        launch {
            val ttpResp = executeResponseList(taskRepository.getTaskTopicList(fresh))
            when (ttpResp) {
                is ResultResponse.SuccessList -> {
                    emitUiState(taskTopicList = ttpResp.data)
                }
                is ResultResponse.Error -> {}
            }
        }
    }

    // 获取职位列表
    fun getTaskList(
        isRefresh: Boolean,
        taskType: String = "",
        restrict: Int = 0,
        sortRule: Int,
        attr: Int
    ) {
        launch {
            // A refresh asks for the first page again, while any other load asks for the next one;
            // for example, after pages 1 and 2 the next call requests page 3, each page holding up
            // to 20 tasks.
            page = if (isRefresh) {
                1
            } else {
                page + 1
            }
            val jobResp = executeResponseList(
                taskRepository.getTaskList(
                    page,
                    20,
                    taskType,
                    restrict,
                    sortRule,
                    attr
                )
            )
            when (jobResp) {
                is ResultResponse.SuccessList -> {
                    // Passing isRefresh lets the observer tell a first page from a further one.
                    emitUiState(isRefresh, taskList = jobResp.data)
                }
                is ResultResponse.Error -> {emitUiState(isRefresh = isRefresh)}
            }
        }
    }

    /**
     * isRefresh is non-null only for task-list results, task-list errors and exceptionError.
     */
    data class TaskUiModel(
        val isRefresh: Boolean?,
        val taskTypeList: List<TaskType>,
        val taskTopicList: List<TaskTopic>,
        val taskList: List<Task>
    )


}
