/*
 * Holds one immutable set of ATM figures, with money amounts kept as BigDecimal and counts and
 * times as plain Int.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class AtmInfo(
    val atm_friend: BigDecimal,
    val people: Int,
    val rest: Int,
    val work: Int,
    val atm_act: Int,
    val atm_time: Int,
    val atm_cash_time: Int,
    val atm_my: BigDecimal,
    val atm_outside: BigDecimal,
    val atm_money: BigDecimal,
    val u_money: BigDecimal,
    val cash: BigDecimal,
    val u_income: BigDecimal,
    val assist: AtmFriendAssist?,
    val xiaohong: AtmFriend?
)
