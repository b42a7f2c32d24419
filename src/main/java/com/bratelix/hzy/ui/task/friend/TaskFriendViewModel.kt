/*
 * Serves the task-friend screen through a single uiState LiveData of TaskFriendUiModel, fed by a
 * paged friend list and a single friend's detail. getTaskFriendList moves the shared page counter
 * and requests 30 entries per page for the given level. getTaskFriendDetail leaves page untouched
 * and emits only the detail. Each emission is a whole model, so a detail emission has a null
 * refresh flag and an empty list, and a list emission has a null detail.
 */
package com.bratelix.hzy.ui.task.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskFriend
import com.bratelix.hzy.model.bean.TaskFriendDetail
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskFriendViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<TaskFriendUiModel>()
    val uiState: LiveData<TaskFriendUiModel> = _uiState

    private val taskRepository by lazy { TaskRepository() }
    private var page = 1

    /**
     * isRefresh is nullable because detail emissions leave it null, which distinguishes them from
     * list emissions where it is true or false.
     */
    data class TaskFriendUiModel(val isRefresh: Boolean?, val taskFriendList: List<TaskFriend>, val taskFriendDetail: TaskFriendDetail?)

    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskFriendList: List<TaskFriend> = mutableListOf(),
        taskFriendDetail: TaskFriendDetail? = null
    ) {
        val uiModel = TaskFriendUiModel(isRefresh, taskFriendList, taskFriendDetail)
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // This emits an empty list with true only when page is 1, which is after a refresh, and
        // with false after any load-more.
        emitUiState(isRefresh = page == 1)
    }

    fun getTaskFriendList(isRefresh: Boolean, level: Int) {
        if (isRefresh) {
            page = 1
        } else {
            // page advances before launch, so each load-more requests the next page of 30.
            ++page
        }
        launch {
            val result = taskRepository.getTaskFriedList(page, 30, 0, level)
            when (val response = executeResponseList(result)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(isRefresh, taskFriendList = response.data)
                }
                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }
                else -> {}
            }
        }
    }

    fun getTaskFriendDetail(friendId: Int) {
        launch {
            val result = taskRepository.getTaskFriendDetail(friendId)
            when (val response = executeResponseEntity(result)) {
                is ResultResponse.SuccessEntity<*> -> {
                    // The cast is needed because SuccessEntity is matched with a star projection,
                    // which leaves data untyped.
                    emitUiState(taskFriendDetail = response.data as TaskFriendDetail)
                }
                is ResultResponse.Error -> {
                    // Detail errors go to showError rather than to uiState, so observers receive
                    // no model for them.
                    showError(response.error)
                }
                else -> {}
            }
        }
    }
}
