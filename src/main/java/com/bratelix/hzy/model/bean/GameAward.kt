/*
 * Immutable reward amounts: BigDecimal money and coin, plus an integer lb_game_reward value.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class GameAward(
    val money: BigDecimal,
    val lb_game_reward: Int,
    val coin: BigDecimal
)
