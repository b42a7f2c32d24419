/*
 * Requests one fixed task query from TaskRepository and publishes the result through uiState as a
 * MyWaitProcessUiModel. getTaskRecommendList runs the request in launch and emits the tasks on
 * success or an empty list on error, so observers get a value either way.
 */
package com.bratelix.hzy.ui.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class MyWaitProcessViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<MyWaitProcessUiModel>()

    val uiState: LiveData<MyWaitProcessUiModel> = _uiState

    private fun emitUiState(
        taskRecommendList: List<Task> = emptyList()
    ) {
        val uiModel = MyWaitProcessUiModel(
            taskRecommendList = taskRecommendList
        )
        _uiState.value = uiModel
    }

    data class MyWaitProcessUiModel(
        val taskRecommendList: List<Task>
    )

    private val taskRepository by lazy { TaskRepository() }

    fun getTaskRecommendList() {
        launch {
            // Every argument is a constant, so each call repeats the same query with no paging.
            when (val response = taskRepository.getTaskList(1, 4, "", 0, 1, 0, "", 0, 1).executeResponseList()) {
                is ResultResponse.SuccessList -> emitUiState(taskRecommendList = response.data)
                is ResultResponse.Error -> emitUiState()
            }
        }
    }

}
