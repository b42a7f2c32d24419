/*
 * Immutable data for one coin record; avatar() chooses which of its two image strings to show.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class CoinRecord (
    val mc_time: Long,
    val mc_type: Int,
    val mc_coin: BigDecimal,
    val mc_rate: Int,
    val mc_money: BigDecimal,
    val mc_dub: Int,
    val u_img: String,
    val u_up_img: String,
    val mc_title: String,
    val symbol: String,
) {
    fun avatar() : String {
        // Only an exactly empty u_up_img falls back to u_img; a whitespace-only value is still
        // returned.
        if (this.u_up_img == "") {
            return this.u_img
        }
        return this.u_up_img
    }
}
