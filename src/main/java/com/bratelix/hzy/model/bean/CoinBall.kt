/*
 * Immutable coin-ball record made of Int fields plus one String, hsc_dub_code.
 */
package com.bratelix.hzy.model.bean

data class CoinBall(
    val hsc_id: Int,
    val hsc_coin: Int,
    val hsc_time: Int,
    val hsc_interval: Int,
    val hsc_ad: Int,
    val hsc_dub: Int,
    val hsc_status: Int,
    val hsc_order: Int,
    val hsc_dub_code: String
)
