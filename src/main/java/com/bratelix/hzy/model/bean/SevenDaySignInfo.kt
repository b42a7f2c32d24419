/*
 * Groups sign-in counters and coin amounts into one immutable record, with days kept as a list of
 * Ints beside plain Int fields.
 */
package com.bratelix.hzy.model.bean

data class SevenDaySignInfo(
    val coin_sign_days: Int,
    val coin_sign_dub: Int,
    val coin_sign_share: Int,
    val coin_sign_step: Int,
    val coin_sign_task: Int,
    val continuation: Int,
    val days: List<Int>,
    val share: Int,
    val sign: Int,
    val step: Int,
    val task: Int
)
