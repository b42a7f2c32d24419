/*
 * Immutable reward pair holding the money and coin amounts as BigDecimal values.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class IncentiveVideoReward(val money: BigDecimal, val coin: BigDecimal)
