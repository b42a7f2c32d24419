/*
 * Loads the seven-day sign-in info and claims its reward, publishing each result through uiState.
 * Each public call runs in the base class's launch, fetches from CoinRepository and unwraps the
 * response with executeResponseEntity. On success it emits a new SevenDaySignUiModel, and on error
 * it passes the error to showError. Each emission fills only the field its call loaded and leaves
 * the other null, so observers must check which field is set.
 */
package com.bratelix.hzy.ui.coin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.SevenDaySignInfo
import com.bratelix.hzy.model.bean.SevenDaySignReward
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.CoinRepository

class SevenDaySignViewModel : BaseViewModel() {
    data class SevenDaySignUiModel(
        val sevenDaySignInfo: SevenDaySignInfo?,
        val sevenDaySignReward: SevenDaySignReward?,
    )

    private val _uiState = MutableLiveData<SevenDaySignUiModel>()
    val uiState: LiveData<SevenDaySignUiModel> = _uiState

    private val coinRepository: CoinRepository by lazy { CoinRepository() }

    /**
     * Builds a whole new model instead of merging, so emitting a reward drops any sign info sent
     * before (it becomes null), and the reverse.
     */
    private fun emitUiState(
        sevenDaySignInfo: SevenDaySignInfo? = null,
        sevenDaySignReward: SevenDaySignReward? = null,
    ) {
        val uiModel =
            SevenDaySignUiModel(
                sevenDaySignInfo,
                sevenDaySignReward,
            )
        _uiState.value = uiModel
    }

    fun getSevenDaySignInfo() {
        launch {
            val result: ResponseEntity<SevenDaySignInfo> = coinRepository.getSevenDaySignInfo()
            when (val resultResponse = executeResponseEntity(result)) {
                is ResultResponse.SuccessEntity -> {
                    emitUiState(sevenDaySignInfo = resultResponse.data)
                }
                is ResultResponse.Error -> {
                    showError(resultResponse.error)
                }
            }
        }
    }

    fun receiveSevenDaySignAward() {
        launch {
            val result: ResponseEntity<SevenDaySignReward> = coinRepository.receiveSevenDaySignAward()
            when (val resultResponse = executeResponseEntity(result)) {
                is ResultResponse.SuccessEntity -> {
                    // The tip is shown before the state is emitted, and only on a successful
                    // claim.
                    showTip("领取奖励成功!")
                    emitUiState(sevenDaySignReward = resultResponse.data)
                }
                is ResultResponse.Error -> {
                    showError(resultResponse.error)
                }
            }
        }
    }
}
