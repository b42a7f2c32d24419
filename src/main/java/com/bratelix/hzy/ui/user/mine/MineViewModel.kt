/*
 * Loads the current user's profile and moves money into the balance, reporting the profile outcome
 * through one LiveData state. getUserInfo stores a successful User in MMKVHelper.user, then emits
 * getUserInfoSuccess true, or false on an error result. withdrawMoneyToBalance calls getUserInfo
 * after success, so the stored user is fetched again. exceptionError emits null, giving observers
 * a third value apart from success and failure.
 */
package com.bratelix.hzy.ui.user.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.User
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MoneyRepository
import com.bratelix.hzy.model.repository.UserRepository

class MineViewModel : BaseViewModel() {

    private val _uiState: MutableLiveData<MineUiModel> = MutableLiveData()

    val uiState: LiveData<MineUiModel> = _uiState

    private val userRepository by lazy { UserRepository() }

    private val moneyRepository by lazy { MoneyRepository() }

    fun getUserInfo() {
        launch {
            val result = userRepository.getUserInfo()
            val response = executeResponseEntity<User>(result)
            // A response that is neither SuccessEntity nor Error emits no state at all.
            if (response is ResultResponse.SuccessEntity) {
                // The user is stored before the state is emitted, so observers reacting to true
                // can read the new data from MMKVHelper.
                MMKVHelper.user = response.data
                emitUiState(getUserInfoSuccess = true)
            } else if (response is ResultResponse.Error) {
                emitUiState(getUserInfoSuccess = false)
            }
        }
    }

    /**
     * 取钱到余额
     */
    fun withdrawMoneyToBalance() {
        launch {
            val result = moneyRepository.withdrawMoneyToBalance()
            val response = executeResponseEntity(result)
            if (response is ResultResponse.SuccessEntity) {
                showTip("取钱成功")
                // Refetches the profile so the stored user reflects the withdrawal.
                getUserInfo()
            } else if (response is ResultResponse.Error) {
                showError("取钱失败")
            }
        }
    }

    /**
     * Each call replaces the whole state object; the argument defaults to null.
     */
    private fun emitUiState(getUserInfoSuccess: Boolean? = null) {
        _uiState.value = MineUiModel(getUserInfoSuccess)
    }

    override fun exceptionError() {
        emitUiState(null)
    }

    data class MineUiModel(
        val getUserInfoSuccess: Boolean?
    )
}
