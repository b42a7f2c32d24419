/*
 * Drives a shop screen's data. Each public method runs one TaskRepository call inside launch,
 * unwraps the response with executeResponseEntity or executeResponseList, and publishes the result
 * as a new TaskShopUiModel through uiState. The calls fetch the shop detail, the shop's tasks,
 * follow or shield toggles, and paged lists of followed shops, shielded shops and collected tasks.
 * Every update goes through emitUiState, so each emission carries only what that call produced.
 * The paged loaders share one page counter, which is set or advanced before the request starts.
 */
package com.bratelix.hzy.ui.task.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskCollect
import com.bratelix.hzy.model.bean.TaskShopDetail
import com.bratelix.hzy.model.bean.TaskShopFollow
import com.bratelix.hzy.model.bean.TaskShopShield
import com.bratelix.hzy.model.bean.TaskShopTask
import com.bratelix.hzy.model.http.ResultResponse.Error
import com.bratelix.hzy.model.http.ResultResponse.SuccessEntity
import com.bratelix.hzy.model.http.ResultResponse.SuccessList
import com.bratelix.hzy.model.repository.TaskRepository

class TaskShopViewModel : BaseViewModel() {

    /**
     * Written only by emitUiState, while observers get the read-only uiState view.
     */
    private val _uiState = MutableLiveData<TaskShopUiModel>()
    val uiState: LiveData<TaskShopUiModel>
        get() = _uiState

    private val taskRepository by lazy { TaskRepository() }

    /**
     * This one counter is shared by all four paged loaders and by exceptionError, and starts at 1.
     */
    private var page = 1

    /**
     * @param isRefresh        是否刷新/第一次加载
     * @param taskShopDetail   店铺详情
     * @param taskShopTaskList 店铺任务列表
     */
    data class TaskShopUiModel(
        val isRefresh: Boolean?,
        val taskShopDetail: TaskShopDetail?,
        val taskShopTaskList: List<TaskShopTask>,
        val taskShopFollow: TaskShopFollow?,
        val taskShopShield: TaskShopShield?,
        val taskShopFollowList: List<TaskShopFollow>,
        val taskShopShieldList: List<TaskShopShield>,
        val taskCollectList: List<TaskCollect>
    )

    /**
     * Any argument left out falls back to null or a new empty list, so every emission replaces the
     * whole state. After a follow succeeds, for example, the emitted model has taskShopDetail null
     * and empty lists.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        taskShopDetail: TaskShopDetail? = null,
        taskShopTaskList: List<TaskShopTask> = ArrayList(),
        taskShopFollow: TaskShopFollow? = null,
        taskShopShield: TaskShopShield? = null,
        taskShopFollowList: List<TaskShopFollow> = ArrayList(),
        taskShopShieldList: List<TaskShopShield> = ArrayList(),
        taskCollectList: List<TaskCollect> = ArrayList()
    ) {
        val uiModel = TaskShopUiModel(
            isRefresh,
            taskShopDetail,
            taskShopTaskList,
            taskShopFollow,
            taskShopShield,
            taskShopFollowList,
            taskShopShieldList,
            taskCollectList
        )
        _uiState.value = uiModel
    }

    /**
     * Emits a state with only isRefresh set, true when page is still 1, so the screen can tell a
     * failed first load from a failed load-more.
     */
    override fun exceptionError() {
        emitUiState(
            isRefresh = page == 1
        )
    }

    fun getTaskShopDetail(shopId: Int) {
        launch {
            val taskShopDetailResponse = taskRepository.getTaskShopDetail(shopId)
            val taskShopDetailResult = executeResponseEntity(taskShopDetailResponse)
            when {
                // The detail is the only field set here, so observers must keep any list data they
                // already hold.
                taskShopDetailResult is SuccessEntity -> {
                    emitUiState(
                        taskShopDetail = taskShopDetailResult.data
                    )
                }
                taskShopDetailResult is Error -> {
                }
            }
        }
    }

    fun getTaskShopTaskList(isRefresh: Boolean, shopId: Int) {
        // The page changes before the request is made. A refresh followed by two load-more calls
        // gives page 3, which requests items 21 to 30 at the page size of 10.
        if (isRefresh) page = 1 else ++page
        launch {
            val taskShopTaskListResponse = taskRepository.getTaskShopTaskList(page, 10, shopId)
            val taskShopTaskListResult = executeResponseList(taskShopTaskListResponse)
            when {
                taskShopTaskListResult is SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        taskShopTaskList = taskShopTaskListResult.data
                    )
                }
                // On a list error the state has an empty task list and the same isRefresh flag, so
                // the screen can end its refresh or load-more indicator.
                taskShopTaskListResult is Error -> {
                    emitUiState(
                        isRefresh = isRefresh
                    )
                }
            }
        }
    }

    fun taskShopFollow(shopId: Int, status: Int) {
        launch {
            val taskShopFollowResponse = taskRepository.taskShopFollow(shopId, status)
            val taskShopFollowResult = executeResponseEntity(taskShopFollowResponse)
            when {
                // The returned TaskShopFollow is emitted alone, so the screen reads the follow
                // result from this field, not from a reloaded detail.
                taskShopFollowResult is SuccessEntity -> {
                    emitUiState(
                        taskShopFollow = taskShopFollowResult.data
                    )
                }
                taskShopFollowResult is Error -> {
                    // Follow failures go to showError instead of a new uiState, so the current
                    // state is left unchanged.
                    showError(error = taskShopFollowResult.error)
                }
            }
        }
    }

    fun taskShopShield(shopId: Int, status: Int) {
        launch {
            val taskShopShieldResponse = taskRepository.taskShopShield(shopId, status)
            val taskShopShieldResult = executeResponseEntity(taskShopShieldResponse)
            when {
                taskShopShieldResult is SuccessEntity -> {
                    emitUiState(
                        taskShopShield = taskShopShieldResult.data
                    )
                }
                taskShopShieldResult is Error -> {
                    // Shield failures are handled the same way as follow failures and leave
                    // uiState untouched.
                    showError(error = taskShopShieldResult.error)
                }
            }
        }
    }

    fun getTaskShopFollowList(isRefresh: Boolean) {
        // This advances the same page counter that the shop task list uses, so its value depends
        // on whichever loader ran most recently.
        if (isRefresh) page = 1 else ++page
        launch {
            val taskShopFollowListResponse = taskRepository.getTaskShopFollowList(page, 10)
            val taskShopFollowListResult = executeResponseList(taskShopFollowListResponse)
            when {
                taskShopFollowListResult is SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        taskShopFollowList = taskShopFollowListResult.data
                    )
                }
                taskShopFollowListResult is Error -> {
                    emitUiState(
                        isRefresh = isRefresh
                    )
                }
            }
        }
    }

    fun getTaskShopShieldList(isRefresh: Boolean) {
        // The counter is shared here as well. A refresh resets it to 1 for every loader.
        if (isRefresh) page = 1 else ++page
        launch {
            val taskShopShieldListResponse = taskRepository.getTaskShopShieldList(page, 10)
            val taskShopShieldListResult = executeResponseList(taskShopShieldListResponse)
            when {
                taskShopShieldListResult is SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        taskShopShieldList = taskShopShieldListResult.data
                    )
                }
                taskShopShieldListResult is Error -> {
                    emitUiState(
                        isRefresh = isRefresh
                    )
                }
            }
        }
    }

    fun getTaskCollectList(isRefresh: Boolean) {
        // Collected tasks are also paged 10 at a time through the shared page value.
        if (isRefresh) page = 1 else ++page
        launch {
            val taskCollectListResponse = taskRepository.getTaskCollectList(page, 10)
            val taskCollectListResult = executeResponseList(taskCollectListResponse)
            when {
                taskCollectListResult is SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        taskCollectList = taskCollectListResult.data
                    )
                }
                // On failure the state has an empty collect list and the same isRefresh flag,
                // matching the other paged loaders.
                taskCollectListResult is Error -> {
                    emitUiState(
                        isRefresh = isRefresh
                    )
                }
            }
        }
    }

}
