/*
 * Sends the coin-redemption request and publishes a successful result through uiState.
 * coinConversion runs inside the base launch and unwraps the repository response with
 * executeResponseEntity. On success it emits a new MyCoinUiModel holding the returned data; errors
 * go to showError and emit nothing.
 */
package com.bratelix.hzy.ui.coin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.CoinConversion
import com.bratelix.hzy.model.repository.CoinRepository
import com.bratelix.hzy.model.http.ResultResponse

class MyCoinViewModel : BaseViewModel() {

    private val coinRepository by lazy { CoinRepository() }

    data class MyCoinUiModel(
        val coinConversion: CoinConversion?
    )

    private val _uiState = MutableLiveData<MyCoinUiModel>()
    val uiState: LiveData<MyCoinUiModel> = _uiState

    private fun emitUiState(coinConversion: CoinConversion? = null) {
        val uiModel = MyCoinUiModel(coinConversion)
        _uiState.value = uiModel

    }

    /**
     * 金币兑换
     */
    fun coinConversion(coin:Long) {
        launch {
            val result = executeResponseEntity(coinRepository.coinConversion(coin))
            // Results that are neither SuccessEntity nor Error are dropped without any notice.
            if (result is ResultResponse.SuccessEntity) {
                emitUiState(result.data)
            } else if (result is ResultResponse.Error) {
                showError(result.error)
            }
        }
    }
}
