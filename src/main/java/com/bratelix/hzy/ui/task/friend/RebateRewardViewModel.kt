/*
 * Loads one friend's balance records page by page and publishes each page to observers as a
 * BillUiModel through uiState. getBalanceRecordList moves the shared page counter, requests 20
 * records from the repository inside launch, and emits the records along with the refresh flag it
 * was given. Error results and exceptionError emit an empty list instead.
 */
package com.bratelix.hzy.ui.task.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.BalanceRecord
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MoneyRepository

class RebateRewardViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<BillUiModel>()
    val uiState: LiveData<BillUiModel> = _uiState

    private val moneyRepository by lazy { MoneyRepository() }
    private var page = 1

    data class BillUiModel(val isRefresh: Boolean, val balanceRecordList: List<BalanceRecord>)

    /**
     * The list defaults to empty, so error paths only need to pass the refresh flag.
     */
    private fun emitUiState(isRefresh: Boolean, balanceRecordList: List<BalanceRecord> = mutableListOf()) {
        val uiModel = BillUiModel(isRefresh, balanceRecordList)
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // The refresh flag is derived from page: after a refresh page is 1, giving true, while
        // after any load-more page is at least 2, giving false.
        emitUiState(isRefresh = page == 1)
    }

    fun getBalanceRecordList(isRefresh: Boolean, type: String, friendId: Int) {
        if (isRefresh) {
            page = 1
        } else {
            // page changes before the request starts, so a refresh followed by two load-mores
            // requests pages 1, 2 and 3.
            ++page
        }
        launch {
            val result = moneyRepository.getBalanceRecordList(page, 20, type, friendId)
            when (val response = executeResponseList(result)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(isRefresh, balanceRecordList = response.data)
                }
                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }
                else -> {}
            }
        }
    }
}
