/*
 * Holds one payment record: ids, Long time values, type and status codes, a BigDecimal amount and
 * trade identifiers.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class PayResult(
    val u_id: Int,
    val hmc_id: Int,
    val hmc_date: Long,
    val hmc_time: Long,
    val hmc_type: Int,
    val hmc_order_type: Int,
    val hmc_body: String,
    val hmc_money: BigDecimal,
    val hmc_status: Int,
    val hmc_tool: String,
    val transaction_id: String,
    val hmc_trade_no: String
)
