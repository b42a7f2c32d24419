/*
 * Loads task search results page by page and publishes each page together with a flag telling
 * whether it came from a refresh. getTaskList sets the shared page counter, requests 20 tasks with
 * the given sort rule, attribute and keyword, and emits either the returned list or an empty one
 * on error. exceptionError emits an empty list and derives the refresh flag from that same
 * counter. page is the only state shared between the two methods.
 */
package com.bratelix.hzy.ui.task.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.TaskRepository

class TaskSearchViewModel : BaseViewModel() {
    private val taskRepository by lazy { TaskRepository() }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////// 列表接口/////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private var page=1
    fun getTaskList(isRefresh:Boolean,sortRule:Int,attr:Int,keyword:String) {
        launch {
            // The counter changes before the request is sent. For example, a refresh followed by
            // two load-mores requests pages 1, 2 and then 3.
            if (isRefresh){
                page=1
            }else{
                page++
            }
            // The page size is fixed at 20, and taskType and restrict are fixed as well, so only
            // sort rule, attribute and keyword vary.
            val list=executeResponseList(taskRepository.getTaskList(page, 20, taskType = "", restrict = 0, sortRule = sortRule, attr = attr, keyword = keyword))
            when(list){
                is ResultResponse.SuccessList-> {
                    emitUiState(isRefresh, list.data)
                }
                is ResultResponse.Error -> {
                    // Observers still get a model on error, with an empty list and the same
                    // refresh flag as the request.
                    emitUiState(isRefresh)
                }
            }
        }
    }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////// ui/////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val _uiState: MutableLiveData<TaskSearchUiModel> = MutableLiveData()
    val uiState: LiveData<TaskSearchUiModel>
        get() = _uiState
    data class TaskSearchUiModel(
                                 val isRefresh:Boolean?,
                                 val taskList:List<Task>,

    )
    /**
     * Each call without a list gets a new empty list, so emitted models never share a default
     * list.
     */
    private fun emitUiState( isRefresh:Boolean?=null,
                             taskList:List<Task> =mutableListOf(),

    ) {
        val uiModel = TaskSearchUiModel( isRefresh, taskList

        )
        _uiState.value = uiModel
    }
    /**
     * The refresh flag is inferred from the counter. A failure while page is 1 reports true, while
     * page 3 reports false.
     */
    override fun exceptionError() {
        emitUiState(page == 1)
    }
}
