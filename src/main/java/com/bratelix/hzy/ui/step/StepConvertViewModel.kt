/*
 * Converts steps into money: it loads the exchangeable step info and submits a conversion through
 * StepBankRepository, publishing each outcome as one StepConvertUiModel on uiState. Each emission
 * fills only one field and leaves the other null, so observers should read null as "not part of
 * this update".
 */
package com.bratelix.hzy.ui.step

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.ExchangeableStepInfo
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.StepBankRepository

/**
 * @Description 步数兑换钱币容器
 */
class StepConvertViewModel : BaseViewModel() {

    /**
     * Both fields are nullable because every emission sets at most one of them.
     */
    data class StepConvertUiModel(
        val exchangeableStepInfo: ExchangeableStepInfo?,
        val stepConvertMoneySuccess: Boolean?
    )

    private val _uiState = MutableLiveData<StepConvertUiModel>()
    val uiState: LiveData<StepConvertUiModel>
        get() = _uiState

    /**
     * Each call replaces the whole state, so emitting a conversion result drops any step info
     * emitted earlier.
     */
    private fun emitUiState(
        exchangeableStepInfo: ExchangeableStepInfo? = null,
        stepConvertMoneySuccess: Boolean? = null
    ) {
        val uiModel = StepConvertUiModel(exchangeableStepInfo, stepConvertMoneySuccess)
        _uiState.value = uiModel
    }

    private val stepBankRepository: StepBankRepository by lazy { StepBankRepository() }

    /**
     * 步数兑换钱币界面中获取可兑换步数
     */
    fun getExchangeableStepInfo() {
        launch {
            val exchangeableStepInfoResp = executeResponseEntity(stepBankRepository.getExchangeableStepInfo())
            // A failed fetch only reports the error and emits no state.
            when (exchangeableStepInfoResp) {
                is ResultResponse.SuccessEntity -> emitUiState(exchangeableStepInfo = exchangeableStepInfoResp.data)
                is ResultResponse.Error -> showError(exchangeableStepInfoResp.error)
            }
        }
    }

    /**
     * 步数兑换钱币
     */
    fun stepConvertMoney(stepNumber: Int) {
        launch {
            val stepConvertMoneyResp = executeResponseEntity(stepBankRepository.stepConvertMoney(stepNumber))
            when (stepConvertMoneyResp) {
                is ResultResponse.SuccessEntity -> {
                    showTip("兑换成功！")
                    emitUiState(stepConvertMoneySuccess = true)
                }
                is ResultResponse.Error -> {
                    // Emitting false lets observers react to the failure separately from the error
                    // message.
                    emitUiState(stepConvertMoneySuccess = false)
                    showError(stepConvertMoneyResp.error)
                }
            }
        }
    }
}
