/*
 * Runs task requests for a task detail screen through a lazily created TaskRepository and
 * publishes each successful result as LiveData. Each public method wraps its repository call in
 * executeResponseEntity inside the base class's launch block, then branches on ResultResponse. On
 * success it emits a new TaskDetailUiModel; on error it passes the error to showError. Every
 * emission replaces the whole model, so observers see only the latest result and must check which
 * field is set. taskSubmit uses a flag to drop overlapping submissions, and exceptionError clears
 * it.
 */
package com.bratelix.hzy.ui.task.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskCollect
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskUploadImage
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskDetailViewModel:BaseViewModel(){

    private val _uiState = MutableLiveData<TaskDetailUiModel>()
    val uiState: LiveData<TaskDetailUiModel> = _uiState

    /**
     * Builds the model from only the arguments given and leaves the rest null, so
     * emitUiState(taskCollect = x) clears any task detail held in the previous state.
     */
    private fun emitUiState(
        taskDetail: TaskDetail ?= null,
        taskUploadImage: TaskUploadImage ?= null,
        taskBeAccept: TaskBeAccept ?= null,
        taskCollect: TaskCollect ?= null,
        taskSubmitSuccess:Boolean?=null
    ){

        val uiModel=TaskDetailUiModel(taskDetail,taskUploadImage, taskBeAccept, taskCollect, taskSubmitSuccess)

        // LiveData's value setter must run on the main thread, and it replaces the previous state
        // without merging.
        _uiState.value=uiModel
    }

    private val taskRepository:TaskRepository by lazy {
        TaskRepository()
    }

    /**
     * 获取任务详情
     * @param taskId 任务ID
     * @param taskTypeId 任务分类ID
     * @param taskOrderId 已接任务详情ID
     */
    fun getTaskDetail(taskId:Int=-1,taskTypeId:Int=-1,taskOrderId:Int=-1){

        launch {

            val response = executeResponseEntity(
                taskRepository.getTaskDetail(taskId,taskTypeId,taskOrderId)
            )

            when(response){

                is ResultResponse.SuccessEntity->{

                    emitUiState(taskDetail = response.data)
                }

                is ResultResponse.Error->{
                    showError(response.error)
                }
            }
        }

    }


    /**
     * 任务验证图片上传
     */
    fun taskUploadImage(imageBase64String:String){

        launch {

            val response = executeResponseEntity(
                taskRepository.taskUploadImage(imageBase64String)
            )

            when(response){
                is ResultResponse.SuccessEntity->{

                    emitUiState(taskUploadImage = response.data)
                }

                is ResultResponse.Error->{
                    showError(response.error)
                }
            }
        }

    }

    /**
     *任务接取（收藏）
     * @param taskId 任务ID
     * @param shareUserId 任务分享员工ID
     */
    fun taskAccept(taskId: Int, shareUserId:Int=-1){
        launch {
            val response = executeResponseEntity(
                taskRepository.taskAccept(taskId,shareUserId)
            )

            when(response){
                is ResultResponse.SuccessEntity->{

                    emitUiState(taskBeAccept = response.data)
                }

                is ResultResponse.Error->{
                    showError(response.error)
                }
            }
        }

    }

    /**
     * Set while a submission is running, so that taskSubmit ignores repeated calls until that
     * request ends.
     */
    private var isRequest = false
    /**
     * 任务验证
     * @param options 网络请求参数
     * */
    fun taskSubmit(options: Map<String, Any>){
        // A call made while another is running returns without queuing or reporting anything.
        if (!isRequest) {
            isRequest = true
            launch {
                val response = executeResponseEntity(
                    taskRepository.taskSubmit(options)
                )

                // The flag is cleared before the branch, so both success and error allow a new
                // submission.
                isRequest = false

                when(response){
                    is ResultResponse.SuccessEntity->{

                        showTip("提交验证成功")
                        // Only true is ever emitted here; a failure shows an error and leaves the
                        // state unchanged.
                        emitUiState(taskSubmitSuccess = true)
                    }

                    is ResultResponse.Error->{
                        showError(response.error)
                    }
                }
            }
        }
    }

    /**
     * Clears the submit guard when the base class reports an exception, so taskSubmit is not
     * blocked afterwards.
     */
    override fun exceptionError() {
        this.isRequest=false
    }

    /*任务收藏/取消收藏*/
    fun taskCollect(taskId: Int, status: Int){
        launch {
            val response = executeResponseEntity(
                taskRepository.taskCollect(taskId,status)
            )

            when(response){
                is ResultResponse.SuccessEntity->{

                    emitUiState(taskCollect = response.data)
                }

                is ResultResponse.Error->{
                    showError(response.error)
                }
            }
        }
    }


    /**
     * 任务详情UI状态
     */
    data class TaskDetailUiModel(
        val taskDetail: TaskDetail?,
        val taskUploadImage: TaskUploadImage?,
        val taskBeAccept: TaskBeAccept?,
        val taskCollect: TaskCollect?,
        val taskSubmitSuccess:Boolean?
    )
}
