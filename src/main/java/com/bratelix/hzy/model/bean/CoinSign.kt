/*
 * Immutable data holder pairing two BigDecimal coin amounts with string and integer fields.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class CoinSign(
    val cuc_coin: BigDecimal,
    val cuc_income: String,
    val cus_sign_date: String,
    val cus_sign_dub: Int,
    val cus_sign_num: Int,
    val mc_coin: BigDecimal,
)
