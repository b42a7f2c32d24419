/*
 * Loads paged bill records of four kinds (balance, coin, recharge and renown) from three
 * repositories and publishes each page through a single LiveData. Each loader first moves the
 * shared page counter, resetting it to 1 on refresh or advancing it by one otherwise, and then
 * requests 20 records inside launch. The result is wrapped in a BillUiModel whose other three
 * lists are empty, so each emission carries only the kind that was just requested. An Error
 * result, or a call to exceptionError, publishes an all-empty model that still carries a refresh
 * flag.
 */
package com.bratelix.hzy.ui.user.bill

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.BalanceRecord
import com.bratelix.hzy.model.bean.CoinRecord
import com.bratelix.hzy.model.bean.RechargeRecord
import com.bratelix.hzy.model.bean.RenownRecord
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.CoinRepository
import com.bratelix.hzy.model.repository.MoneyRepository
import com.bratelix.hzy.model.repository.TaskRepository

class BillViewModel : BaseViewModel() {

    /**
     * Only one of the four lists is filled per emission. isRefresh is the flag the loader was
     * called with, or page == 1 when exceptionError emits.
     */
    data class BillUiModel(
        val isRefresh: Boolean,
        val balanceRecordList: List<BalanceRecord>,
        val coinRecordList: List<CoinRecord>,
        val rechargeRecordList: List<RechargeRecord>,
        val renownRecordList: List<RenownRecord>
    )

    private val _uiState = MutableLiveData<BillUiModel>()

    val uiState: LiveData<BillUiModel> = _uiState

    private val moneyRepository: MoneyRepository by lazy {
        MoneyRepository()
    }

    private val coinRepository: CoinRepository by lazy {
        CoinRepository()
    }

    private val taskRepository: TaskRepository by lazy {
        TaskRepository()
    }

    /**
     * One counter serves all four loaders and starts at 1, so a first call with isRefresh false
     * asks for page 2. Example: a refresh followed by two further loads requests pages 1, 2 and 3.
     */
    private var page = 1

    /**
     * The defaults let each caller name just the list it fetched, while every other list becomes a
     * new empty ArrayList.
     */
    private fun emitUiState(
        isRefresh: Boolean,
        balanceRecordList: List<BalanceRecord> = arrayListOf(),
        coinRecordList: List<CoinRecord> = arrayListOf(),
        rechargeRecordList: List<RechargeRecord> = arrayListOf(),
        renownRecordList: List<RenownRecord> = arrayListOf()
    ) {
        val uiModel = BillUiModel(
            isRefresh,
            balanceRecordList,
            coinRecordList,
            rechargeRecordList,
            renownRecordList
        )
        // Under LiveData's rules, assigning value directly is only allowed on the main thread.
        _uiState.value = uiModel
    }

    // 错误处理
    override fun exceptionError() {
        // 第一页时按刷新状态发出空列表
        emitUiState(isRefresh = page == 1)
    }

    /**
     * type is passed through unchanged to the repository, next to page and a fixed page size of
     * 20.
     */
    fun getBalanceRecordList(isRefresh: Boolean, type: String) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val response = moneyRepository.getBalanceRecordList(page, 20, type)
            // executeResponseList classifies the response, and any result other than SuccessList
            // or Error publishes nothing.
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        balanceRecordList = result.data
                    )
                }

                is ResultResponse.Error -> {
                    // The page counter has already moved by this point, so an empty model is
                    // emitted with the caller's flag.
                    emitUiState(isRefresh = isRefresh)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Same flow as getBalanceRecordList, but against coinRepository and without a type argument.
     */
    fun getCoinRecordList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val response = coinRepository.getCoinRecordList(page, 20)
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        coinRecordList = result.data
                    )
                }

                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Same flow, reading recharge records from moneyRepository.
     */
    fun getRechargeRecordList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val response = moneyRepository.getRechargeRecordList(page, 20)
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        rechargeRecordList = result.data
                    )
                }

                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }

                else -> {
                }
            }
        }
    }


    /**
     * Same flow, reading renown records from taskRepository.
     */
    fun getRenownRecordList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val response = taskRepository.getRenownRecordList(page, 20)
            when (val result = executeResponseList(response)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(
                        isRefresh = isRefresh,
                        renownRecordList = result.data
                    )
                }

                is ResultResponse.Error -> {
                    emitUiState(isRefresh = isRefresh)
                }

                else -> {
                }
            }
        }
    }
}
