/*
 * Retrofit suspend endpoints for the step bank. Loading, activating and speeding up the account
 * each return a StepBankInfo. The other calls read the exchangeable step info, cash steps, deposit
 * steps, bind an invite code, list friends and activate a robot. Calls that take a field map are
 * form-encoded, so each map entry becomes one POST field; the rest send no body. Nothing in this
 * interface enforces a call order between these requests.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.ExchangeableStepInfo
import com.bratelix.hzy.model.bean.StepBankFriend
import com.bratelix.hzy.model.bean.StepBankInfo
import com.bratelix.hzy.model.bean.StepBankRobot
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Without this, Kotlin would emit Map<String, ? extends Object> for each options parameter.
 * Retrofit fails on wildcard parameter types when it builds the service.
 */
@JvmSuppressWildcards
interface StepBankApi {

    /**
     * 获取计步银行信息
     * @return [ResponseEntity]
     */
    @POST("Step/index")
    suspend fun getStepBankInfo(): ResponseEntity<StepBankInfo>

    /**
     * 账户激活
     * @return [ResponseEntity]
     */
    @POST("Step/activate")
    suspend fun stepActivate(): ResponseEntity<StepBankInfo>

    /**
     * 步数兑现功能
     * @return [ResponseEntity]
     */
    @POST("Step/cancash")
    suspend fun getExchangeableStepInfo(): ResponseEntity<ExchangeableStepInfo>

    /**
     * 步数兑现功能
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Step/cash")
    suspend fun stepConvertMoney(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 申请存入自己的步数银行
     * @return [ResponseEntity]
     */
    @POST("Step/deposit")
    suspend fun depositStepNumber(): ResponseEntity<Any>

    /**
     * 绑定邀请码
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Step/code")
    suspend fun stepBindInviteCode(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 兑换好友列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Step/friend")
    suspend fun getStepBankFriendList(@FieldMap options: Map<String, Any>): ResponseList<StepBankFriend>

    /**
     * 激活小红
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Step/xiaohong")
    suspend fun activateRobot(@FieldMap options: Map<String, Any>): ResponseEntity<StepBankRobot>

    /**
     * 加速
     * @return [ResponseEntity]
     */
    @POST("Step/quicken")
    suspend fun stepSpeed(): ResponseEntity<StepBankInfo>
}
