/*
 * Drives the task-release management screen: each public method starts a coroutine with launch,
 * calls TaskRepository or MessageRepository, unwraps the reply through executeResponseList or
 * executeResponseEntity, and then either publishes a TaskReleaseManageUiModel on uiState or passes
 * the error to showError. Every emission builds a fresh model in which only the fields passed in
 * are set, so earlier values do not carry over between emissions. The two paged list loads share
 * one page counter. The price, shelf and stop actions end by reloading the task detail.
 */
package com.bratelix.hzy.ui.task.release

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Complaint
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskRecommend
import com.bratelix.hzy.model.bean.TaskReleaseDetail
import com.bratelix.hzy.model.bean.TaskReleaseRecord
import com.bratelix.hzy.model.bean.TaskRenovate
import com.bratelix.hzy.model.bean.TaskTop
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository
import com.bratelix.hzy.model.repository.TaskRepository

class TaskReleaseManageViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<TaskReleaseManageUiModel>()
    val uiState: LiveData<TaskReleaseManageUiModel> get() = _uiState

    /**
     * Snapshot sent to observers. isRefresh is nullable because only the list loads and
     * exceptionError set it; detail and action results leave it null.
     */
    data class TaskReleaseManageUiModel(
        val isRefresh: Boolean?,
        val taskReleaseRecordList: List<TaskReleaseRecord>,
        val taskReleaseDetail: TaskReleaseDetail?,
        val taskRenovate: TaskRenovate?,
        val taskTop: TaskTop?,
        val taskRecommend: TaskRecommend?,
        val taskBeAcceptList: List<TaskBeAccept>,
        val complaint: Complaint?
    )

    /**
     * Every parameter defaults to null or a new empty list, so a call such as emitUiState(top = t)
     * clears the record list, the detail and every other field in the emitted model. The model is
     * assigned through LiveData.setValue, which LiveData only accepts on the main thread.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskReleaseRecordList: List<TaskReleaseRecord> = arrayListOf(),
        taskReleaseDetail: TaskReleaseDetail? = null,
        renovate: TaskRenovate? = null,
        top: TaskTop? = null,
        recommend: TaskRecommend? = null,
        taskBeAcceptList: List<TaskBeAccept> = arrayListOf(),
        complaint: Complaint? = null
    ) {
        val uiModel = TaskReleaseManageUiModel(
            isRefresh,
            taskReleaseRecordList,
            taskReleaseDetail,
            renovate,
            top,
            recommend,
            taskBeAcceptList,
            complaint
        )
        _uiState.value = uiModel
    }

    /**
     * Emits a model with empty lists and isRefresh set to whether the current page is 1. For
     * example, a failure on page 1 gives true and a failure on page 3 gives false.
     */
    override fun exceptionError() {
        emitUiState(page == 1)
    }

    private val taskRepository by lazy { TaskRepository() }
    private val messageRepository by lazy { MessageRepository() }
    /**
     * Shared by getTaskReleaseRecordList and getTaskBeAcceptList, so a non-refresh call to one
     * continues from the page the other last used.
     */
    private var page = 1

    fun getTaskReleaseRecordList(isRefresh: Boolean, status: Int) {
        // A refresh resets to page 1. Otherwise the counter advances before the request, for
        // example from 3 to 4, and it stays advanced even if the request fails.
        page = if (isRefresh) 1 else page + 1
        launch {
            // 20 items per page
            val data =
                taskRepository.getTaskReleaseRecordList(page, 20, status)
            val response = executeResponseList(data)
            when (response) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh,
                        taskReleaseRecordList = response.data
                    )
                }
                is ResultResponse.Error -> {
                    // An error still emits a model carrying the same isRefresh flag, with an empty
                    // record list.
                    emitUiState(isRefresh)
                }
            }
        }
    }

    fun getTaskReleaseDetail(taskId: Int) {
        launch {
            val data = taskRepository.getTaskReleaseDetail(taskId)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // isRefresh and all list fields are null or empty in this emission; only the
                    // detail is set.
                    emitUiState(taskReleaseDetail = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskRenovate(taskId: Int) {
        launch {
            val data = taskRepository.taskRenovate(taskId)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(renovate = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskTop(taskId: Int, hour: Int) {
        launch {
            val data = taskRepository.taskTop(taskId, hour)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    showTip("置顶成功!")
                    // The requested taskId is written onto the returned TaskTop before emitting,
                    // so the result carries the task it applies to. hour is only forwarded to the
                    // repository.
                    response.data.taskId = taskId
                    emitUiState(top = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskRecommend(taskId: Int, hour: Int) {
        launch {
            val data = taskRepository.taskRecommend(taskId, hour)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    showTip("推荐成功!")
                    // Same tagging as taskTop: the TaskRecommend result gets the requesting taskId
                    // before it is emitted.
                    response.data.taskId = taskId
                    emitUiState(recommend = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskAdjustPrice(taskId: Int, price: Long, number: Int) {
        launch {
            val data = taskRepository.taskAdjustPrice(taskId, price, number)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // On success this starts a separate detail load, so observers receive an
                    // updated TaskReleaseDetail instead of the adjustment result itself.
                    getTaskReleaseDetail(taskId)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskShelf(taskId: Int, act: Int) {
        launch {
            val data = taskRepository.taskShelf(taskId, act)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // act equal to 1 shows the put-on-shelf tip. Any other value shows the
                    // take-down tip, which says the amount returns to the account after 24 hours.
                    // Both paths then reload the detail.
                    if (act == 1) {
                        showTip("上架任务成功")
                    } else {
                        showTip("下架任务成功,24小时后自动退回账户。")
                    }
                    getTaskReleaseDetail(taskId)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskStop(taskId: Int) {
        launch {
            val data = taskRepository.taskStop(taskId)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    showTip("暂停任务成功")
                    // The stop result is not emitted; the reloaded detail reflects the new state.
                    getTaskReleaseDetail(taskId)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun getTaskBeAcceptList(isRefresh: Boolean, taskId: Int, status: String) {
        // Uses the same shared page counter and the same 20-item page size as the release record
        // list.
        page = if (isRefresh) 1 else page + 1
        launch {
            val data = taskRepository.getTaskBeAcceptList(page, 20, taskId, status)
            val response = executeResponseList(data)
            when (response) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh,
                        taskBeAcceptList = response.data
                    )
                }
                is ResultResponse.Error -> {
                    emitUiState(isRefresh)
                }
            }
        }
    }

    fun launchAppeal(taskTagId: Int, taskOrderId: Int) {
        launch {
            val data = messageRepository.launchAppeal(taskTagId, taskOrderId)
            val response = executeResponseEntity(data)
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // The Complaint returned for the appeal is emitted alone; any list shown
                    // earlier is replaced by empty lists in this model.
                    emitUiState(complaint = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }
}
