/*
 * Loads the new-user task list and claims task rewards through CoinRepository, publishing each
 * result to observers of uiState as a whole NewUserTaskUiModel. Each emission replaces the entire
 * model, so a list emission carries a null reward and a reward emission carries an empty list, and
 * observers must handle the two fields separately. Requests run inside BaseViewModel's launch, and
 * error results go to showError. Before a list is published, some task states are overwritten from
 * locally stored flags, and a successful claim adds the reward to the locally stored user balance.
 */
package com.bratelix.hzy.ui.coin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.NewUserTask
import com.bratelix.hzy.model.bean.NewUserTaskReward
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.CoinRepository

class NewUserTaskViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<NewUserTaskUiModel>()
    val uiState: LiveData<NewUserTaskUiModel> = _uiState

    data class NewUserTaskUiModel(
        val newUserTaskList: List<NewUserTask>,
        val newUserTaskReward: NewUserTaskReward?
    )

    /**
     * Created on first use, so the repository only exists once a request is made.
     */
    private val coinRepository by lazy {
        CoinRepository()
    }

    /**
     * Any argument left out falls back to an empty list or a null reward, which is what lets each
     * caller pass only its own field.
     */
    private fun emitUiState(
        newUserTaskList: List<NewUserTask> = ArrayList(),
        newUserTaskReward: NewUserTaskReward? = null
    ) {
        val uiModel = NewUserTaskUiModel(newUserTaskList, newUserTaskReward)
        _uiState.value = uiModel
    }

    /**
     * 获取新手任务列表
     * */
    fun getNewUserTaskList() {
        launch {
            val response = coinRepository.getNewUserTaskList()
            // Result variants other than SuccessList and Error emit nothing and show no error.
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    val newTaskList = result.data
                    // The server's task objects are changed in place, so the emitted list holds
                    // the adjusted receive values.
                    newTaskList.forEach { itemTask ->
                        if (itemTask.receive != 2) {
                            // 本地记录的教程/分享状态决定这几类任务的领取状态
                            val receive: Int = when (itemTask.hct_rule) {
                                // For rules 50, 51 and 56 the local flag replaces the server value
                                // whenever receive is not 2, giving 1 when the flag is set and 0
                                // otherwise; for example, rule 50 with server receive 1 and the
                                // flag unset becomes 0.
                                50 -> {
                                    if (MMKVHelper.readNewUserAcceptTaskCourse) {
                                        1
                                    } else {
                                        0
                                    }
                                }
                                51 -> {
                                    if (MMKVHelper.readNewUserReleaseTaskCourse) {
                                        1
                                    } else {
                                        0
                                    }
                                }
                                56 -> {
                                    if (MMKVHelper.shareNewUserTask) {
                                        1
                                    } else {
                                        0
                                    }
                                }
                                else -> {
                                    // Every other rule keeps the server's value.
                                    itemTask.receive
                                }
                            }
                            itemTask.receive = receive
                        }
                    }
                    emitUiState(newUserTaskList = newTaskList)
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 领取新手任务奖励
     * @param newUserTaskId 新手任务id
     * @param newUserTaskRule 新手任务规则
     * */
    fun receiveNewUserTaskReward(newUserTaskId: Int, newUserTaskRule: Int) {
        launch {
            val response = coinRepository.receiveNewUserTaskReward(newUserTaskId, newUserTaskRule)
            when (val result = executeResponseEntity(response)) {
                is ResultResponse.SuccessEntity -> {
                    // The balance is only updated when a stored user exists, and the reward money
                    // is added to u_money before the user is written back.
                    MMKVHelper.getUserInfo()?.let {
                        it.u_money = it.u_money.add(result.data.money)
                        MMKVHelper.setUserInfo(it)
                    }
                    emitUiState(newUserTaskReward = result.data)
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
                else -> {
                }
            }
        }
    }
}
