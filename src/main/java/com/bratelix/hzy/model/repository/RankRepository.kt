/*
 * Wraps the ranking endpoints of RankApi as suspend calls: a banned-account list, and for each of
 * the invite, task and step monthly boards a month list, a paged detail and a reward claim. Each
 * method copies its arguments into a new map under the server's field names and returns the API
 * response unchanged, with no caching or error handling here.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.RankApi
import com.bratelix.hzy.model.bean.RankBanned
import com.bratelix.hzy.model.bean.RankInviteMonth
import com.bratelix.hzy.model.bean.RankMonthInviteDetail
import com.bratelix.hzy.model.bean.RankMonthStepDetail
import com.bratelix.hzy.model.bean.RankMonthTaskDetail
import com.bratelix.hzy.model.bean.RankStepMonth
import com.bratelix.hzy.model.bean.RankTaskMonth
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.RetrofitHelper

/**
 * 排行榜
 */
class RankRepository : BaseRepository() {

    /**
     * Built by Kotlin's lazy delegate on first use, which by default synchronizes, so the service
     * is created once per repository and then reused.
     */
    private val rankApi: RankApi by lazy {
        RetrofitHelper.getService(RankApi::class.java)
    }

    /**
     * 获取封号排行榜列表
     */
    suspend fun getRankBannedList(
        page: Int = 1, limit: Int = 10
    ): ResponseList<RankBanned> {
        // 'types' is always 3 and is not a parameter, so only paging varies; with the defaults the
        // query is types=3, page=1, limit=10.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["types"] = 3
        queryMap["page"] = page
        queryMap["limit"] = limit

        return rankApi.getRankBannedList(queryMap)
    }

    /** 月邀请榜 start */
    /**
     * 获取月邀请榜列表
     */
    suspend fun getRankMonthInviteList(): ResponseList<RankInviteMonth> {
        // Has no query map, so every call sends an identical request.
        return rankApi.getRankMonthInviteList()
    }

    /**
     * 获取月邀请榜详情
     */
    suspend fun getRankMonthInviteDetail(
        page: Int, limit: Int, monthId: Int
    ): ResponseEntity<RankMonthInviteDetail> {
        // For example, page=2, limit=20, monthId=7 gives page=2, limit=20, msr_id=7.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["page"] = page
        queryMap["limit"] = limit
        queryMap["msr_id"] = monthId

        return rankApi.getRankMonthInviteDetail(queryMap)
    }

    /**
     * 领取邀请排行榜奖励
     */
    suspend fun receiveRankInviteReward(
        monthId: Int, myRankId: Int
    ): ResponseEntity<Any> {
        // monthId goes under 'msr_id' and myRankId under 'msrl_id', with no paging; the Any
        // payload means nothing typed comes back beyond the ResponseEntity wrapper.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["msr_id"] = monthId
        queryMap["msrl_id"] = myRankId

        return rankApi.receiveRankInviteReward(queryMap)
    }
    /** 月邀请榜 end */

    /** 月任务榜 start */
    /**
     * 获取月任务榜列表
     */
    suspend fun getRankMonthTaskList(): ResponseList<RankTaskMonth> {
        return rankApi.getRankMonthTaskList()
    }

    /**
     * 获取月任务榜详情
     */
    suspend fun getRankMonthTaskDetail(
        page: Int, limit: Int, monthId: Int
    ): ResponseEntity<RankMonthTaskDetail> {
        // The month id travels under 'mur_id' here, not the invite board's 'msr_id', so key names
        // differ per board.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["page"] = page
        queryMap["limit"] = limit
        queryMap["mur_id"] = monthId

        return rankApi.getRankMonthTaskDetail(queryMap)
    }

    /**
     * 领取任务排行榜奖励
     */
    suspend fun receiveRankTaskReward(
        monthId: Int, myRankId: Int
    ): ResponseEntity<Any> {
        // Mirrors the invite reward's id pair with the task board's 'mur_id' and 'murl_id' keys.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["mur_id"] = monthId
        queryMap["murl_id"] = myRankId

        return rankApi.receiveRankTaskReward(queryMap)
    }
    /** 月任务榜 end */

    /** 月步数榜 start */
    /**
     * 获取月步数榜列表
     */
    suspend fun getRankMonthStepList(): ResponseList<RankStepMonth> {
        return rankApi.getRankMonthStepList()
    }

    /**
     * 获取月步数榜详情
     */
    suspend fun getRankMonthStepDetail(
        page: Int, limit: Int, monthId: Int
    ): ResponseEntity<RankMonthStepDetail> {
        // Uses the same 'msr_id' key as the invite detail rather than the task board's 'mur_id'.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["page"] = page
        queryMap["limit"] = limit
        queryMap["msr_id"] = monthId

        return rankApi.getRankMonthStepDetail(queryMap)
    }

    /**
     * 领取步数排行榜奖励
     */
    suspend fun receiveRankStepReward(
        monthId: Int, myRankId: Int
    ): ResponseEntity<Any> {
        // Builds the same query as receiveRankInviteReward; only the RankApi method called
        // differs.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["msr_id"] = monthId
        queryMap["msrl_id"] = myRankId

        return rankApi.receiveRankStepReward(queryMap)
    }
    /** 月步数榜 end */
}
