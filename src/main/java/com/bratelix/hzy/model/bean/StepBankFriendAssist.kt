/*
 * Carries one step-assist record with its creation and expiry times.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class StepBankFriendAssist(
    val step: Int, //  助力步数
    val add_time: Int, //  助力创建时间
    val end_time: Int, //  助力失效时间
    val assist_firend_step: BigDecimal,
)
