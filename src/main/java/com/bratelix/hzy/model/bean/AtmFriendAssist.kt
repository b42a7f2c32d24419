package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 好友助力助力详情
 */

data class AtmFriendAssist(
    val money: BigDecimal,
    val end_time: Int,
    val assist_firend_atm: BigDecimal
)
