/*
 * Runs the VIP purchase flow: buyVip requests a WeChat order from MoneyRepository, and
 * payResultCallback confirms payment and then reloads the user. Each outcome goes to uiState as a
 * new VipCenterUiModel with only that step's field set. Errors go to showError and emit nothing.
 */
package com.bratelix.hzy.ui.user.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.PayResult
import com.bratelix.hzy.model.bean.WeChatPayPlaceOrder
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MoneyRepository
import com.bratelix.hzy.model.repository.UserRepository

class VipCenterViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData<VipCenterUiModel>()
    val uiState: LiveData<VipCenterUiModel>
        get() = _uiState

    /**
     * Only one field is non-null in each emitted instance, because emitUiState fills just the
     * argument it was given.
     */
    data class VipCenterUiModel(
        val weChatPayPlaceOrder: WeChatPayPlaceOrder?,
        val payResult: PayResult?,
        val getUserInfoSuccess: Boolean?
    )

    private fun emitUiState(
        placeOrder: WeChatPayPlaceOrder? = null,
        payResult: PayResult? = null,
        getUserInfoSuccess: Boolean? = null
    ) {
        val mUiModel = VipCenterUiModel(
            weChatPayPlaceOrder = placeOrder,
            payResult = payResult,
            getUserInfoSuccess = getUserInfoSuccess
        )
        /**
         * Replacing the value drops the earlier model, so a placed order is not carried into later
         * emissions.
         */
        _uiState.value = mUiModel
    }

    private val userRepository: UserRepository by lazy { UserRepository() }
    private val moneyRepository: MoneyRepository by lazy { MoneyRepository() }

    //充值
    fun buyVip(level: Int, payType: Int = 1) {
        launch {
            val response = executeResponseEntity(moneyRepository.buyVip(level, payType))
            when (response) {
                is ResultResponse.SuccessEntity -> emitUiState(placeOrder = response.data)
                is ResultResponse.Error -> showError(response.error)
            }
        }
    }

    //充值回调
    fun payResultCallback(orderId: String) {
        launch {
            val response = executeResponseEntity(moneyRepository.payResultCallback(orderId))
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    showTip("充值会员成功!")
                    // The payResult model is emitted before the user refresh starts, so observers
                    // see it ahead of getUserInfoSuccess.
                    emitUiState(payResult = response.data)
                    // This starts a separate launch, so the current coroutine does not wait for
                    // the refresh.
                    getUserInfo()
                }
                is ResultResponse.Error -> showError(response.error)
            }
        }
    }

    //更新用户信息
    private fun getUserInfo() {
        launch {
            val response = executeResponseEntity(userRepository.getUserInfo())
            when (response) {
                is ResultResponse.SuccessEntity -> {
                    // The user is stored before the flag is emitted, so observers reacting to true
                    // can read the updated user.
                    MMKVHelper.setUser(response.data)
                    emitUiState(getUserInfoSuccess = true)
                }
                is ResultResponse.Error -> showError(response.error)
            }
        }
    }
}
