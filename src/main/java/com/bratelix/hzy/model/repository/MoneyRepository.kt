/*
 * Forwards VIP purchase, recharge, withdrawal and record-list requests to MoneyApi, which is
 * obtained lazily from RetrofitHelper on first use. Each call with parameters builds an
 * insertion-ordered map keyed by server field names and hands it to the matching suspend API
 * method, returning its result unchanged. Optional fields are omitted when left at their zero
 * defaults.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.MoneyApi
import com.bratelix.hzy.model.http.RetrofitHelper
import java.math.BigDecimal

class MoneyRepository : BaseRepository() {
    private val moneyApi: MoneyApi by lazy { RetrofitHelper.getService(MoneyApi::class.java) }

    suspend fun getVipRechargeFaceValueList() = moneyApi.getVipRechargeFaceValueList()

    suspend fun buyVip(level: Int, payType: Int = 1) = moneyApi.buyVip(
        linkedMapOf<String, Any>().apply {
            // payType defaults to 1 and is sent as hmc_type, the same key that recharge uses.
            this["hmc_type"] = payType
            this["level"] = level
        }
    )

    suspend fun recharge(rechargeType: Int, rechargeMoney: BigDecimal, payType: Int = 1) =
        moneyApi.recharge(
            linkedMapOf<String, Any>().apply {
                this["recharge_type"] = rechargeType
                this["hmc_type"] = payType
                // BigDecimal.toString keeps the exact decimal digits, so 9.90 is sent as "9.90"
                // rather than a floating-point value; values with a negative scale can come out in
                // exponent form.
                this["hmc_money"] = rechargeMoney.toString()
            }
        )

    suspend fun payResultCallback(orderId: String) = moneyApi.payResultCallback(
        linkedMapOf<String, Any>().apply {
            this["hmc_trade_no"] = orderId
        }
    )

    suspend fun getRechargeRecordList(page: Int, limit: Int = 10) = moneyApi.getRechargeRecordList(
        linkedMapOf<String, Any>().apply {
            this["page"] = page
            this["limit"] = limit
        }
    )

    suspend fun withdrawMoneyToBalance() = moneyApi.withdrawMoneyToBalance()

    suspend fun getFastWithdrawalList() = moneyApi.getFastWithdrawalList()

    suspend fun requestWithdrawal(money: Long, payType: Int = 1, type: Int = 1, fastType: Int = 0) =
        moneyApi.requestWithdrawal(
            linkedMapOf<String, Any>().apply {
                this["money"] = money
                // Parameter names differ from the keys here: payType is sent as type, and type is
                // sent as cach_type.
                this["type"] = payType
                this["cach_type"] = type
                // With fastType left at its default of 0, mfc_key is omitted, so
                // requestWithdrawal(100) sends only money=100, type=1 and cach_type=1.
                if (fastType != 0) {
                    this["mfc_key"] = fastType
                }
            }
        )

    suspend fun getWithdrawalRecordList(page: Int, limit: Int = 10) = moneyApi.getWithdrawalRecordList(
        linkedMapOf<String, Any>().apply {
            this["page"] = page
            this["limit"] = limit
        }
    )

    suspend fun getBalanceRecordList(page: Int, limit: Int = 10, type: String = "", friendId: Int = 0) =
        moneyApi.getBalanceRecordList(
            linkedMapOf<String, Any>().apply {
                this["page"] = page
                this["limit"] = limit
                // bc_type is always sent, even as an empty string, whereas fu_id is dropped when
                // friendId is 0.
                this["bc_type"] = type
                if (friendId != 0) {
                    this["fu_id"] = friendId
                }
            }
        )
}
