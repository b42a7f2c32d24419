/*
 * Submits withdrawal requests and pages through withdrawal records via MoneyRepository, publishing
 * each outcome as one WithdrawalUiModel on uiState. emitUiState replaces the whole model each
 * time, so fields a step leaves unset arrive as null or an empty list. The page counter is shared
 * between record loading and exceptionError.
 */
package com.bratelix.hzy.ui.user.withdrawal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.WithdrawalRecord
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MoneyRepository
import com.bratelix.hzy.model.repository.UserRepository

class WithdrawalViewModel : BaseViewModel() {
    /**
     * A null Boolean means the emission is not about that action, since emitUiState defaults both
     * to null.
     */
    data class WithdrawalUiModel(
        val isRefresh: Boolean?,
        val withdrawalSuccess: Boolean?,
        val withdrawalRecordList: List<WithdrawalRecord>
    )

    private val _uiState = MutableLiveData<WithdrawalUiModel>()
    val uiState: LiveData<WithdrawalUiModel>
        get() = _uiState
    private val moneyRepository by lazy {
        MoneyRepository()
    }
    private val userRepository by lazy {
        UserRepository()
    }
    /**
     * Page number of the latest record request; it starts at 1 and is changed before each request
     * is launched.
     */
    private var page: Int = 1

    private fun emitUiState(
        isRefresh: Boolean? = null,
        withdrawalSuccess: Boolean? = null,
        withdrawalRecordList: MutableList<WithdrawalRecord> = mutableListOf()
    ) {
        val uiModel =
            WithdrawalUiModel(
                isRefresh,
                withdrawalSuccess,
                withdrawalRecordList
            )
        _uiState.value = uiModel
    }

    /**
     * Reports isRefresh true only while page is 1, so a failure after loading page 3 emits false
     * with an empty list.
     */
    override fun exceptionError() {
        emitUiState(
            isRefresh = page == 1
        )
    }

    /**
     * 提现
     */
    fun withdrawal(money: Long, payType: Int = 1, type: Int = 1, fastType: Int = 0) {
        launch {
            val responseEntity = moneyRepository.requestWithdrawal(money, payType, type, fastType)
            when (val result = executeResponseEntity(responseEntity)) {
                is ResultResponse.SuccessEntity -> {
                    showTip("提现成功!")
                    emitUiState(withdrawalSuccess = true)
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    /**
     * 获取资金记录
     */
    fun getWithdrawalRecordList(isRefresh: Boolean) {
        // Refresh resets to page 1; otherwise the page moves on, for example from 2 to 3, before
        // the request reads it.
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        launch {
            val responseList = moneyRepository.getWithdrawalRecordList(page, 20)
            when (val result = executeResponseList(responseList)) {
                is ResultResponse.SuccessList -> {
                    emitUiState(isRefresh = isRefresh, withdrawalRecordList = result.data)
                }
                is ResultResponse.Error -> {
                    // On error the same isRefresh flag is still emitted, together with an empty
                    // record list.
                    emitUiState(isRefresh = isRefresh)
                }
            }
        }
    }
}
