/*
 * Result of buying a refresh package: an Int id and count, plus BigDecimal money amounts.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class BuyRefreshPackageResult(
    val trc_id: Int,
    val trc_money: BigDecimal,
    val trc_num: Int,
    val cur_money: BigDecimal,
    val u_money: BigDecimal
)
