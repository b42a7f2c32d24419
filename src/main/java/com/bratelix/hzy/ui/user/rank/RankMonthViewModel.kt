/*
 * Loads three monthly rankings (invite, task and step) one page at a time, and claims the reward
 * for each ranking. Every load and every successful claim publishes a new RankInviteUiModel
 * through uiState. Each loader first updates the single page counter and then, inside launch,
 * requests 30 rows from RankRepository and maps them with transformRankInfo. The caller's own rank
 * is attached only when the response reports page 1. A failed claim goes to showError and leaves
 * uiState unchanged.
 */
package com.bratelix.hzy.ui.user.rank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.RankInfo
import com.bratelix.hzy.model.bean.RankMy
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.RankRepository

class RankMonthViewModel : BaseViewModel() {

    /**
     * This is the next page to request, and all three loaders share it. A refresh sets it to 1 and
     * each load-more adds 1, so a refresh followed by two load-more calls requests pages 1, 2 and
     * 3.
     */
    private var page = 1

    private val rankRepository by lazy { RankRepository() }


    private val _uiState = MutableLiveData<RankInviteUiModel>()

    val uiState: LiveData<RankInviteUiModel>
        get() = _uiState

    /**
     * Every call builds a new model, so any field that is not passed falls back to an empty list
     * or null rather than keeping an earlier value. Setting value directly, instead of posting it,
     * requires the main thread.
     */
    private fun emitUiState(
        isRefresh: Boolean? = null,
        rankInfoList: List<RankInfo> = mutableListOf(),
        rankMy: RankMy? = null,
        receiveRewardSuccess: Boolean? = null
    ) {
        val uiModel =
            RankInviteUiModel(isRefresh, rankInfoList, rankMy, receiveRewardSuccess)
        _uiState.value = uiModel
    }

    /**
     * Holds one event. isRefresh repeats the caller's flag and is null for claim events. rankMy is
     * set only for page 1, and receiveRewardSuccess is set only by a successful claim.
     */
    data class RankInviteUiModel(
        val isRefresh: Boolean?,
        val rankInfoList: List<RankInfo>,
        val rankMy: RankMy?,
        val receiveRewardSuccess: Boolean?,
    )

    override fun exceptionError() {
        /**
         * Emits an empty list. isRefresh is true only when the counter is 1: after a refresh it is
         * true, and after two load-more calls the counter is 3, so it is false.
         */
        emitUiState(isRefresh = page == 1)
    }

    /**
     * 获取月邀请榜
     */
    fun getRankMonthInviteDetail(isRefresh: Boolean, monthId: Int) {
        // The counter changes before the request is sent, so the coroutine reads the already
        // updated page.
        if (isRefresh) this.page = 1 else this.page++
        launch {
            val result = rankRepository.getRankMonthInviteDetail(page, 30, monthId).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                val data = result.data
                // This branch uses the page number from the response, not the local counter,
                // because only the first page carries the user's own rank.
                if (data.page == 1) {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                        rankMy = data.my.transformRankMy()
                    )
                } else {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                    )
                }
            } else if (result is ResultResponse.Error) {
                // On error, emits an empty list with the caller's flag and no rankMy.
                emitUiState(isRefresh = isRefresh)
            }
        }
    }

    /**
     * 领取 邀请榜奖励
     */
    fun receiveRankInviteReward(monthId: Int, myRankId: Int) {
        launch {
            val result = rankRepository.receiveRankInviteReward(
                monthId, myRankId
            ).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                // Only the invite claim shows a tip; the task and step claims just emit the
                // success flag.
                showTip("领取奖励成功!")
                emitUiState(receiveRewardSuccess = true)
            } else if (result is ResultResponse.Error) {
                showError(result.error)
            }
        }
    }


    /**
     * 获取月做卡榜
     */
    fun getRankMonthTaskDetail(isRefresh: Boolean, monthId: Int = 0) {
        // Uses the same counter as the invite loader, and monthId defaults to 0.
        if (isRefresh) this.page = 1 else this.page++
        launch {
            val result = rankRepository.getRankMonthTaskDetail(page, 30, monthId).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                val data = result.data
                if (data.page == 1) {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                        rankMy = data.my.transformRankMy()
                    )
                } else {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                    )
                }
            } else if (result is ResultResponse.Error) {
                emitUiState(isRefresh = isRefresh)
            }
        }
    }


    /**
     * 领取 月做卡榜奖励
     */
    fun receiveRankTaskReward(monthId: Int, myRankId: Int) {
        launch {
            val result = rankRepository.receiveRankTaskReward(
                monthId, myRankId
            ).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                emitUiState(receiveRewardSuccess = true)
            } else if (result is ResultResponse.Error) {
                showError(result.error)
            }
        }
    }


    /**
     * 获取月运动榜
     */
    fun getRankMonthStepDetail(isRefresh: Boolean, monthId: Int = 0) {
        // Works like the task loader, with the same page size of 30 and the same shared counter.
        if (isRefresh) this.page = 1 else this.page++
        launch {
            val result = rankRepository.getRankMonthStepDetail(page, 30, monthId).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                val data = result.data
                if (data.page == 1) {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                        rankMy = data.my.transformRankMy()
                    )
                } else {
                    emitUiState(
                        isRefresh = isRefresh,
                        rankInfoList = data.list.map { item -> item.transformRankInfo() }.toMutableList(),
                    )
                }
            } else if (result is ResultResponse.Error) {
                emitUiState(isRefresh = isRefresh)
            }
        }
    }


    /**
     * 领取 月运动榜奖励
     */
    fun receiveRankStepReward(monthId: Int, myRankId: Int) {
        launch {
            val result = rankRepository.receiveRankStepReward(
                monthId, myRankId
            ).executeResponseEntity()
            if (result is ResultResponse.SuccessEntity) {
                // A successful claim emits only receiveRewardSuccess, so this event carries an
                // empty list and no rank.
                emitUiState(receiveRewardSuccess = true)
            } else if (result is ResultResponse.Error) {
                showError(result.error)
            }
        }
    }


}
