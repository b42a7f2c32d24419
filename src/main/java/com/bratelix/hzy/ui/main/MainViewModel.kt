/*
 * Holds the home screen's state and sends three requests: it binds the device ID, binds a stored
 * device token, and loads task types. Only the task-type request changes UI state, by wrapping the
 * returned list in a MainUiModel and posting it to uiState. On success, the device-ID request also
 * writes that ID into the stored user info.
 */
package com.bratelix.hzy.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.SystemRepository
import com.bratelix.hzy.model.repository.TaskRepository

/**
 * <pre>
 *     desc   : 首页主ViewModel
 * </pre>
 */
class MainViewModel : BaseViewModel() {

    // 任务仓库
    private val taskRepository by lazy { TaskRepository() }
    // 系统仓库
    private val systemConfig by lazy { SystemRepository() }

    data class MainUiModel(
        //分类数据
        val taskTypeList: List<TaskType>
    )

    /**
     * Only emitUiState writes this; uiState exposes it read-only to observers.
     */
    private val _uiState = MutableLiveData<MainUiModel>()
    val uiState: LiveData<MainUiModel>
        get() = _uiState

    /**
     * Called with no argument, it emits a model with an empty task type list.
     */
    private fun emitUiState(
        //分类数据
        taskTypeList: List<TaskType> = ArrayList<TaskType>()
    ) {
        val mainUiModel = MainUiModel(
            taskTypeList = taskTypeList
        )
        _uiState.value = mainUiModel
    }

    /**
     * 绑定设备id
     */
    fun bindDeviceId() {
        launch {
            // The same ID is sent to the server and, on success, saved locally, so both hold one
            // value.
            val deviceId = DeviceUtil.getDeviceID()
            val result = systemConfig.bindDeviceId(deviceId)
                .executeResponseEntity()
            when (result) {
                is ResultResponse.SuccessEntity -> {
                    //更新用户deviceId，表示已经上传了设备id
                    val userInfo = MMKVHelper.userInfo
                    // With no stored user info, a successful bind leaves nothing recorded locally.
                    if (userInfo != null) {
                        userInfo.device_uuid = deviceId
                        // Assigning the object back hands the changed device_uuid to MMKVHelper.
                        MMKVHelper.userInfo = userInfo
                    }
                }
                is ResultResponse.Error -> {
                }
            }
        }
    }


    /**
     * 绑定友盟推送的deviceToken
     */
    fun bindUmengDeviceToken() {
        launch {
            val result = systemConfig.bindUmengDeviceToken(MMKVHelper.getUmengDeviceToken())
                .executeResponseEntity()
            when (result) {
                is ResultResponse.SuccessEntity -> {
                }
                is ResultResponse.Error -> {
                }
            }
        }
    }

    /**
     * 获取任务类型
     */
    fun getTaskTypeList() {
        launch {
            val result = taskRepository.getTaskTypeList(0).executeResponseList()
            when (result) {
                is ResultResponse.SuccessList -> {
                    // Each success replaces the whole previous model with result.data.
                    emitUiState(
                        taskTypeList = result.data
                    )
                }
                is ResultResponse.Error -> {
                }
            }
        }
    }

}
