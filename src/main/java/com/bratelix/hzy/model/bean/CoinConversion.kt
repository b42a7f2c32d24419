/*
 * Pairs an Int coin count with a BigDecimal money amount.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class CoinConversion(
    val coin: Int,
    val money: BigDecimal
)
