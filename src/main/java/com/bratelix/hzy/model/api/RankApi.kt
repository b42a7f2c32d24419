/*
 * Declares the Retrofit calls for the leaderboards: the banned list, and the monthly invite, step
 * and order-taking boards, each with a detail call and a reward claim. Lists arrive as
 * ResponseList and details as ResponseEntity. Each claim returns ResponseEntity<Any> with no typed
 * payload.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.RankBanned
import com.bratelix.hzy.model.bean.RankInviteMonth
import com.bratelix.hzy.model.bean.RankMonthInviteDetail
import com.bratelix.hzy.model.bean.RankMonthStepDetail
import com.bratelix.hzy.model.bean.RankMonthTaskDetail
import com.bratelix.hzy.model.bean.RankStepMonth
import com.bratelix.hzy.model.bean.RankTaskMonth
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The three monthly board lists take no fields and send an empty POST. The banned list, every
 * detail call and every reward claim send the caller's map as form fields, each value in string
 * form. Paths are relative, so Retrofit resolves them against the base URL its instance is built
 * with. A path starting with a slash would instead drop any path part of that base URL.
 */
interface RankApi {
    /**
     * 封禁榜
     */
    @FormUrlEncoded
    @POST("Task/ranking")
    suspend fun getRankBannedList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<RankBanned>

    /**
     * 月邀请排行榜
     */
    @POST("Ranking/month")
    suspend fun getRankMonthInviteList(): ResponseList<RankInviteMonth>

    /**
     * 月邀请排行榜详情
     */
    @FormUrlEncoded
    @POST("Ranking/monthdetail")
    suspend fun getRankMonthInviteDetail(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<RankMonthInviteDetail>

    /**
     * 领取邀请排行榜奖励
     */
    @FormUrlEncoded
    @POST("Sharemonth/reward")
    suspend fun receiveRankInviteReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Any>

    /**
     * 步数排行榜
     */
    @POST("Ranking/step")
    suspend fun getRankMonthStepList(): ResponseList<RankStepMonth>

    /**
     * 步数排行榜详情
     */
    @FormUrlEncoded
    @POST("Ranking/stepdetail")
    suspend fun getRankMonthStepDetail(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<RankMonthStepDetail>

    /**
     * 领取步数排行榜奖励
     */
    @FormUrlEncoded
    @POST("Rankinguser/stepreward")
    suspend fun receiveRankStepReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Any>

    /**
     * 接单榜
     */
    @POST("Ranking/undertake")
    suspend fun getRankMonthTaskList(): ResponseList<RankTaskMonth>

    /**
     * 接单榜详情
     */
    @FormUrlEncoded
    @POST("Ranking/underdetail")
    suspend fun getRankMonthTaskDetail(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<RankMonthTaskDetail>

    /**
     * 领取接单奖励
     */
    @FormUrlEncoded
    @POST("Rankinguser/undertakereward")
    suspend fun receiveRankTaskReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Any>
}
