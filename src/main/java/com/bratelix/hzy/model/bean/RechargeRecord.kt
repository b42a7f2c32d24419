package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * FuncJsonName: RechargeRecord
 * FuncDescribe: 充值记录
 *
 */
data class RechargeRecord(
    val hmc_id: Int,
    val hmc_money: BigDecimal,
    val hmc_money_type: Int,
    val hmc_order_type: Int,
    val hmc_status: Int,
    val hmc_time: Long,
    val hmc_trade_no: String,
    val hmc_type: Int,
    val transaction_id: String,
    val u_id: Int
)
