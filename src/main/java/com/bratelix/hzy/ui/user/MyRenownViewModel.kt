/*
 * Runs the daily renown sign request and publishes its result as UI state. On success it adds the
 * returned renown to the cached user's counters and saves them. Only then does it emit a new
 * MyRenownUiModel, so observers that re-read the cache see the new totals. Error responses go to
 * showError. Other response kinds, and a null result from executeResponseEntity, emit nothing.
 */
package com.bratelix.hzy.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.RenownSign
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class MyRenownViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<MyRenownUiModel>()
    val uiState: LiveData<MyRenownUiModel> = _uiState
    /**
     * Each call replaces the state with a new model. The default null means "no sign result".
     */
    private fun emitUiState(
        showRenownSign: RenownSign? = null
    ) {
        val uiModel = MyRenownUiModel(
            renownSign = showRenownSign
        )
        _uiState.value = uiModel
    }

    data class MyRenownUiModel(
        val renownSign: RenownSign?
    )

    /**
     * The repository is created on the first renownSign call.
     */
    private val taskRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * 每日签到
     */
    fun renownSign() {
        launch {
            val result = taskRepository.renownSign()
            executeResponseEntity(result)?.let { response ->
                when (response) {
                    is ResultResponse.SuccessEntity -> {
                        // For example, with task_renown 100 and task_renown_add 20, a renown of 5
                        // makes them 105 and 25. task_renown_reduce is left unchanged.
                        val renown = (response.data as RenownSign).renown
                        MMKVHelper.getUserInfo().takeIf { null != it }?.apply {
                            this.task_renown += renown
                            this.task_renown_add += renown
                            MMKVHelper.setUserInfo(this)
                        }
                        emitUiState(
                            showRenownSign = response.data as RenownSign
                        )
                    }
                    is ResultResponse.Error -> showError(response.error)
                    else -> {}
                }
            }
        }
    }
}
