/*
 * Pages through the banned ranking list ten entries at a time and publishes each result through
 * uiState as a RankViewModel that holds the refresh flag and the entries. emitUiState is the only
 * writer of the LiveData.
 */
package com.bratelix.hzy.ui.user.rank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.RankBanned
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.RankRepository

class RankBannedViewModel:BaseViewModel() {
    private val rankRepository by lazy { RankRepository() }
    private val _uiState = MutableLiveData<RankViewModel>()
    val uiState: LiveData<RankViewModel> = _uiState
    private var page:Int=1

    private fun emitUiState(
        isRefresh: Boolean?=null,
        rankBannedList: MutableList<RankBanned> = mutableListOf()
    ) {
        val rankViewModel = RankViewModel(isRefresh,rankBannedList)
        _uiState.value = rankViewModel
    }

    fun getRankBannedList(isRefresh:Boolean){
        // A refresh restarts at page 1. Otherwise the counter advances before the request, so page
        // always names the page being fetched.
        if (isRefresh){
            page =1
        }else{
            page++
        }
        launch {
            val response = rankRepository.getRankBannedList(page,10)
            val result=executeResponseList(response)
            if (result is ResultResponse.SuccessList){
                emitUiState(isRefresh,result.data)
            }else if (result is ResultResponse.Error){
                // An Error result emits an empty list with the same flag. Any other result emits
                // nothing.
                emitUiState(isRefresh)
            }
        }
    }

    override fun exceptionError() {
        // page is 1 only on a refresh or the first load, so a failure there counts as a refresh
        // and a later failure counts as load-more.
        emitUiState(isRefresh = if (page == 1) true else false)
    }



    data class RankViewModel(
        val isRefresh: Boolean?,
        val rankBannedList: MutableList<RankBanned>
    )
}
