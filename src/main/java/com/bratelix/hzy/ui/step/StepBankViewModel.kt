/*
 * A view model runs step bank loads and actions through a repository and turns each result into a
 * UI model on a LiveData. Each success emits a new model holding only the piece it fetched, so
 * info, friend list and robot arrive in separate emissions rather than one merged state. Deposit
 * and speed-up re-run the info load instead of using their own result. Action errors go to
 * showError, while failed loads are dropped silently.
 */
package com.bratelix.hzy.ui.step

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.StepBankFriend
import com.bratelix.hzy.model.bean.StepBankInfo
import com.bratelix.hzy.model.bean.StepBankRobot
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.StepBankRepository

class StepBankViewModel : BaseViewModel() {
    data class StepBankUiModel(val stepBankInfo: StepBankInfo?,  val stepBankFriendList: List<StepBankFriend>, val stepBankRobot: StepBankRobot? = null)

    /**
     * Only this class writes the mutable holder; observers get the read-only uiState.
     */
    private val _uiState = MutableLiveData<StepBankUiModel>()
    val uiState: LiveData<StepBankUiModel>
        get() = _uiState

    private val stepBankRepository: StepBankRepository by lazy {
        StepBankRepository()
    }

    // Each emission carries only the given parts; the others fall back to empty values.
    private fun emitUiState(stepBankInfo: StepBankInfo? = null, stepBankFriendList:List<StepBankFriend> = mutableListOf(), stepBankRobot: StepBankRobot? = null) {
        val uiModel = StepBankUiModel(stepBankInfo, stepBankFriendList, stepBankRobot)
        // Assigning value rather than postValue means this must run on the main thread, so launch
        // must resume there.
        _uiState.value = uiModel
    }

    override fun exceptionError() {
       // Clears any shown info and friends, since an empty model replaces the last one.
       emitUiState(null, mutableListOf())
    }

    fun getStepBankInfo() {
        launch {
            // Only SuccessEntity is handled; errors and other results leave the current UI state
            // unchanged.
            when (val result = stepBankRepository.getStepBankInfo().executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(stepBankInfo = result.data)
                }
                else -> {}
            }
        }
    }

    fun getStepBankFriendList() {
        launch {
            when (val result = stepBankRepository.getStepBankFriendList().executeResponseList()) {
                is ResultResponse.SuccessList -> {
                    emitUiState(stepBankFriendList = result.data)
                }
                else -> {}
            }
        }
    }

    fun depositStepNumber() {
        launch {
            when (val result = stepBankRepository.depositStepNumber().executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    // The deposit result itself is not shown; a fresh info load supplies the
                    // updated numbers.
                    getStepBankInfo()
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    fun stepActivate() {
        launch {
            when (val result = stepBankRepository.stepActivate().executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(stepBankInfo = result.data)
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    fun stepSpeed() {
        launch {
            when (val result = stepBankRepository.stepSpeed().executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    getStepBankInfo()
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    fun activeRobot(robotNumber:Int) {
        launch {
            when (val result = stepBankRepository.activateRobot(robotNumber).executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    // The robot-only model is replaced when the info load below emits, so
                    // observers must act on it as it arrives.
                    emitUiState(stepBankRobot = result.data)
                    getStepBankInfo()
                }
                is ResultResponse.Error -> {
                    showError(result.error)
                }
            }
        }
    }

}
