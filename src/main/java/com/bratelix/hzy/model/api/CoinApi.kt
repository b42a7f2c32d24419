/*
 * Declares the Retrofit calls behind the coin features: check-in, seven-day sign-in, new-user
 * tasks, coin balls, coin tasks, the coin ledger and exchange of coins for balance. Each method is
 * a suspend POST whose reply is parsed into ResponseEntity for one object or ResponseList for a
 * list. Methods marked FormUrlEncoded send the caller's map as form fields. The three without it
 * send no parameters of their own: getSevenDaySignInfo, receiveSevenDaySignReward and
 * getNewUserTaskList.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.AllCoinTask
import com.bratelix.hzy.model.bean.CoinBall
import com.bratelix.hzy.model.bean.CoinConversion
import com.bratelix.hzy.model.bean.CoinRecord
import com.bratelix.hzy.model.bean.CoinSign
import com.bratelix.hzy.model.bean.CoinTaskCompleteInfo
import com.bratelix.hzy.model.bean.CoinTaskReward
import com.bratelix.hzy.model.bean.NewUserTask
import com.bratelix.hzy.model.bean.NewUserTaskReward
import com.bratelix.hzy.model.bean.SevenDaySignInfo
import com.bratelix.hzy.model.bean.SevenDaySignReward
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CoinApi {
    /**
     * 金币签到
     */
    @FormUrlEncoded
    @POST("Coin/sign")
    suspend fun coinSign(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<CoinSign>

    /**
     * 获取7日签到信息
     */
    @POST("Sign/seven")
    suspend fun getSevenDaySignInfo(): ResponseEntity<SevenDaySignInfo>

    /**
     * 领取7日签到奖励
     */
    @POST("Sign/red")
    suspend fun receiveSevenDaySignReward(): ResponseEntity<SevenDaySignReward>

    /**
     * 新手任务列表
     */
    @POST("Newuser/task")
    suspend fun getNewUserTaskList(): ResponseList<NewUserTask>

    /**
     * 领取新手任务金币
     */
    @FormUrlEncoded
    @POST("Newuser/receive")
    suspend fun receiveNewUserTaskReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<NewUserTaskReward>

    /**
     * 获取金币球列表
     */
    @FormUrlEncoded
    @POST("Coin/ball")
    suspend fun getCoinBallList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<CoinBall>

    /**
     * 领取金币球金币
     */
    @FormUrlEncoded
    @POST("Coin/receive")
    suspend fun receiveCoinBall(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<CoinBall>

    /**
     * 金币任务完成情况
     */
    @FormUrlEncoded
    @POST("Coin/action")
    suspend fun getCoinTaskCompleteInfo(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<CoinTaskCompleteInfo>

    /**
     * 任务待领取金币任务(激励视频、新手任务、金币任务)
     */
    @FormUrlEncoded
    @POST("Coin/task")
    suspend fun getAllCoinTask(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<AllCoinTask>

    /**
     * 领取金币任务金币(签到、金币球、金币任务、观看激励视频)
     */
    @FormUrlEncoded
    @POST("Coin/reward")
    suspend fun receiveCoinTaskReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<CoinTaskReward>

    /**
     * 获取金币流水
     */
    @FormUrlEncoded
    @POST("Coin/li")
    suspend fun getCoinRecordList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<CoinRecord>

    /**
     * 金币兑换余额
     */
    @FormUrlEncoded
    @POST("Coin/exchange")
    suspend fun coinConversion(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<CoinConversion>
}
