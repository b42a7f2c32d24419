/*
 * Declares the Retrofit calls for money: balance, recharge and withdrawal histories, VIP plans and
 * VIP purchase, recharge, withdrawal requests and quick-withdrawal amounts. buyVip and recharge
 * both parse their reply as WeChatPayPlaceOrder. Each method suspends until its POST completes,
 * and a non-2xx reply throws HttpException.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.BalanceRecord
import com.bratelix.hzy.model.bean.FastWithdrawal
import com.bratelix.hzy.model.bean.PayResult
import com.bratelix.hzy.model.bean.RechargeRecord
import com.bratelix.hzy.model.bean.VipRechargeFaceValue
import com.bratelix.hzy.model.bean.WeChatPayPlaceOrder
import com.bratelix.hzy.model.bean.WithdrawalRecord
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * payResultCallback and recharge post to the same path, Money/recharge, and differ only in the
 * reply type Retrofit parses into: PayResult or WeChatPayPlaceOrder. The method chosen therefore
 * decides how that reply is read. getVipRechargeFaceValueList, getFastWithdrawalList and
 * withdrawMoneyToBalance are not form-encoded and send no fields. withdrawMoneyToBalance and
 * requestWithdrawal declare no typed payload.
 */
interface MoneyApi {
    /**
     * 余额流水记录
     */
    @FormUrlEncoded
    @POST("Balance/li")
    suspend fun getBalanceRecordList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<BalanceRecord>

    /**
     * 充值记录
     */
    @FormUrlEncoded
    @POST("Money/record")
    suspend fun getRechargeRecordList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<RechargeRecord>

    /**
     * 提现记录
     */
    @FormUrlEncoded
    @POST("Withdraw/li")
    suspend fun getWithdrawalRecordList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<WithdrawalRecord>

    /**
     * VIP续费充值
     */
    @FormUrlEncoded
    @POST("Money/newbuyvip")
    suspend fun buyVip(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<WeChatPayPlaceOrder>

    /**
     * VIP充值面值列表
     */
    @POST("Vip/level")
    suspend fun getVipRechargeFaceValueList(): ResponseList<VipRechargeFaceValue>

    /**
     * 充值结果回调
     */
    @FormUrlEncoded
    @POST("Money/recharge")
    suspend fun payResultCallback(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<PayResult>

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("Money/recharge")
    suspend fun recharge(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<WeChatPayPlaceOrder>

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("Withdraw/cash")
    suspend fun requestWithdrawal(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Any>

    /**
     * 余额快捷提现参数
     */
    @POST("Withdraw/fast")
    suspend fun getFastWithdrawalList(): ResponseList<FastWithdrawal>

    /**
     * 提现至余额
     */
    @POST("Withdraw/money")
    suspend fun withdrawMoneyToBalance(): ResponseEntity<Any>
}
