/*
 * Backs a screen for refresh packages and automatic task refreshes, turning repository calls into
 * a single LiveData stream of TaskRefreshUiModel snapshots. Each public method starts a request
 * inside launch, checks whether the ResultResponse is a success or an Error, and on success emits
 * a snapshot with only its own field filled in. Errors from most requests go to showError. The
 * page counter is the only state kept across calls, and it is read by both the auto-refresh list
 * loader and exceptionError.
 */
package com.bratelix.hzy.ui.task.refresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.BuyRefreshPackageResult
import com.bratelix.hzy.model.bean.TaskAutoRefresh
import com.bratelix.hzy.model.bean.TaskRefreshPackage
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskRefreshViewModel : BaseViewModel() {

    /**
     * Page number of the auto-refresh list, starting at 1; it changes only in
     * getTaskAutoRefreshList and is read again by exceptionError.
     */
    private var page = 1

    private val taskRepository by lazy { TaskRepository() }

    private val _uiState = MutableLiveData<TaskRefreshUiModel>()

    val uiState: LiveData<TaskRefreshUiModel>
        get() = _uiState

    /**
     * Builds a new model on every call, so any field not passed is null or an empty list. An
     * observer therefore sees only the one result that triggered the emission; the previous
     * snapshot's flags and lists are not carried over.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskRefreshPackageList: MutableList<TaskRefreshPackage> = mutableListOf(),
        buyRefreshPackageSuccess: Boolean? = null,
        taskAutoRefreshList: MutableList<TaskAutoRefresh> = mutableListOf(),
        switchAutoRefreshSuccess: Boolean? = null,
        deleteAutoRefreshSuccess: Boolean? = null,
        autoRefreshSettingSuccess: Boolean? = null
    ) {
        val uiModel = TaskRefreshUiModel(
            isRefresh,
            taskRefreshPackageList,
            buyRefreshPackageSuccess,
            taskAutoRefreshList,
            switchAutoRefreshSuccess,
            deleteAutoRefreshSuccess,
            autoRefreshSettingSuccess

        )
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // isRefresh is true only while page is 1. After a refresh followed by one load-more, page
        // is 2, so this emits false.
        emitUiState(isRefresh = page == 1)
    }

    fun getRefreshPackageList() {
        launch {
            val response = taskRepository.getTaskRefreshPackageList().executeResponseList()
            when (response) {
                is ResultResponse.SuccessList -> {
                    emitUiState(taskRefreshPackageList = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    /**
     * The purchase request is sent with the given id, number and money, and local user data is
     * updated only after the server reports success.
     */
    fun taskBuyRefreshPackage(id: Int, number: Int, money: Long) {
        launch {
            val response = taskRepository.taskBuyRefreshPackage(id, number, money)
                .executeResponseEntity()
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    val buyRefreshPackageResult = response.data
                    // The stored user info is changed only if getUserInfo returns non-null. For
                    // example, task_renovate 5 with trc_num 10 becomes 15, and both money fields
                    // are reduced by the amounts in the result before the user info is written
                    // back.
                    MMKVHelper.getUserInfo()?.let {
                        it.task_renovate = it.task_renovate + buyRefreshPackageResult.trc_num
                        it.u_money = it.u_money.subtract(buyRefreshPackageResult.u_money)
                        it.cur_money = it.cur_money.subtract(buyRefreshPackageResult.cur_money)
                        MMKVHelper.setUserInfo(it)
                    }
                    // A success tip is shown before the success flag is emitted.
                    showTip("购买成功")
                    emitUiState(buyRefreshPackageSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    /**
     * A refresh resets page to 1, and any other call increments it before the request is sent. For
     * example, a refresh followed by two load-more calls requests page 3.
     */
    fun getTaskAutoRefreshList(isRefresh: Boolean, taskId: Int) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        launch {
            // Each request asks for a page of 20 items for the given taskId.
            val response = taskRepository.getTaskAutoRefreshList(page, 20, taskId)
                .executeResponseList()
            when (response) {
                is ResultResponse.SuccessList -> {
                    emitUiState(isRefresh = isRefresh, taskAutoRefreshList = response.data)
                }
                is ResultResponse.Error -> {
                    // Unlike the other requests, a failure here does not call showError. It emits
                    // only the isRefresh value, with an empty list.
                    emitUiState(isRefresh = isRefresh)
                }
            }
        }
    }

    fun switchAutoRefresh(id: Int, switch: Int) {
        launch {
            val response =
                taskRepository.taskSwitchAutoRefresh(id, switch).executeResponseEntity()
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(switchAutoRefreshSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun deleteAutoRefresh(id: Int) {
        launch {
            val response =
                taskRepository.taskDeleteAutoRefresh(id).executeResponseEntity()
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(deleteAutoRefreshSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    fun taskAutoRefreshSetting(options: Map<String, Any>) {
        launch {
            val response =
                taskRepository.taskAutoRefreshSetting(options).executeResponseEntity()
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    showTip("设置自动刷新成功!")
                    emitUiState(autoRefreshSettingSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    /**
     * One snapshot of screen state, in which a null flag means that operation did not produce this
     * emission.
     */
    data class TaskRefreshUiModel(
        val isRefresh: Boolean?,
        val taskRefreshPackageList: MutableList<TaskRefreshPackage>,
        val buyRefreshPackageSuccess: Boolean?,
        val taskAutoRefreshList: MutableList<TaskAutoRefresh>,
        val switchAutoRefreshSuccess: Boolean?,
        val deleteAutoRefreshSuccess: Boolean?,
        val autoRefreshSettingSuccess: Boolean?
    )
}
