/*
 * Drives a recharge screen. recharge asks MoneyRepository to place a WeChat pay order and
 * publishes it, and payResultCallback later fetches the payment result for an order id. Both run
 * inside launch and unwrap the response with executeResponseEntity. Each then either pushes a
 * fresh RechargeUiModel or hands the error to showError.
 */
package com.bratelix.hzy.ui.user.recharge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.PayResult
import com.bratelix.hzy.model.bean.WeChatPayPlaceOrder
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MoneyRepository

import java.math.BigDecimal

class RechargeViewModel : BaseViewModel(){

    /**
     * Each emission fills only one of the two fields and leaves the other null, so observers tell
     * the cases apart by which field is set.
     */
    data class RechargeUiModel(val weChatPayPlaceOrder: WeChatPayPlaceOrder?, val payResult: PayResult?)

    private val _uiState = MutableLiveData<RechargeUiModel>()
    val uiState: LiveData<RechargeUiModel>
        get() = _uiState

    private val moneyRepository by lazy {
        MoneyRepository()
    }

    /**
     * Every call replaces the whole state, so emitting a pay result drops a previously emitted
     * order.
     */
    private fun emitUiState(weChatPayPlaceOrder: WeChatPayPlaceOrder? = null, payResult: PayResult? = null) {
        val uiModel = RechargeUiModel(weChatPayPlaceOrder, payResult)
        _uiState.value = uiModel
    }

    fun recharge(rechargeType: Int, rechargeMoney: BigDecimal){
        launch {
            when (val dataBean =
                executeResponseEntity(
                    moneyRepository.recharge(rechargeType, rechargeMoney))) {
                is ResultResponse.SuccessEntity -> {
                    val bean = dataBean.data
                    emitUiState(weChatPayPlaceOrder = bean)
                }
                is ResultResponse.Error -> {
                    showError(dataBean.error)
                }
            }
        }
    }

    fun payResultCallback(orderId: String) {
        launch {
            when (val dataBean =
                executeResponseEntity(moneyRepository.payResultCallback(orderId))) {
                is ResultResponse.SuccessEntity -> {
                    // The tip is shown before the result reaches observers.
                    showTip("充值成功!")
                    val payResult = dataBean.data
                    emitUiState(payResult = payResult)
                }
                is ResultResponse.Error -> {
                    showError(dataBean.error)
                }
            }
        }
    }
}
