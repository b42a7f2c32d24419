/*
 * Loads one of three monthly ranking histories (invite, task or step) from RankRepository and
 * publishes it as one UI model through LiveData. Each loader runs its request inside launch,
 * passes the response to executeResponseList, maps every item with transformRankMonth and hands
 * the list to emitUiState. All three loaders write the same state.
 */
package com.bratelix.hzy.ui.user.rank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.RankMonth
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.RankRepository

class RankMonthHistoryViewModel : BaseViewModel() {

    data class RankMonthHistoryUiModel(
        val rankMonthList: List<RankMonth>
    )

    /**
     * Private backing state; views observe only the read-only uiState. Since every loader writes
     * here, it holds the list from whichever request finished last.
     */
    private val _uiState = MutableLiveData<RankMonthHistoryUiModel>()
    val uiState: LiveData<RankMonthHistoryUiModel>
        get() = _uiState

    /**
     * Created on first use by any loader and then reused for all three requests.
     */
    private val rankRepository by lazy { RankRepository() }

    private fun emitUiState(
        rankMonthList: MutableList<RankMonth> = mutableListOf()
    ) {
        val uiModel = RankMonthHistoryUiModel(
            rankMonthList
        )
        // This is a setValue call, which LiveData allows only on the main thread. It replaces the
        // previous model rather than merging into it.
        _uiState.value = uiModel
    }

    fun getRankMonthInviteList() {
        launch({
            val rankMonthResponses = rankRepository.getRankMonthInviteList()
            val rankMonthUiModel = executeResponseList(rankMonthResponses)
            // Only SuccessList emits. On Error no new state is set, so observers keep the previous
            // list, or have none yet.
            when (rankMonthUiModel) {
                is ResultResponse.SuccessList -> {
                    emitUiState(rankMonthList = rankMonthUiModel.data.map { it.transformRankMonth() }
                        .toMutableList())
                }

                is ResultResponse.Error -> {
                }
            }
        })
    }

    fun getRankMonthTaskList() {
        launch({
            val rankMonthResponses = rankRepository.getRankMonthTaskList()
            val rankMonthUiModel = executeResponseList(rankMonthResponses)
            when (rankMonthUiModel) {
                is ResultResponse.SuccessList -> {
                    emitUiState(rankMonthList = rankMonthUiModel.data.map { it.transformRankMonth() }
                        .toMutableList())
                }

                is ResultResponse.Error -> {
                }
            }
        })
    }

    fun getRankMonthStepList() {
        launch({
            val rankMonthResponses = rankRepository.getRankMonthStepList()
            val rankMonthUiModel = executeResponseList(rankMonthResponses)
            when (rankMonthUiModel) {
                is ResultResponse.SuccessList -> {
                    emitUiState(rankMonthList = rankMonthUiModel.data.map { it.transformRankMonth() }
                        .toMutableList())
                }

                is ResultResponse.Error -> {
                }
            }
        })
    }

}
