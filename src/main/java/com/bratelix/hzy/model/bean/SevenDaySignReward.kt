/*
 * Holds one reward amount as a BigDecimal, keeping decimal money values exact.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class SevenDaySignReward(
    val money: BigDecimal
)
