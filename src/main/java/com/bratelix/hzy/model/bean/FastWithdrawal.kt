package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * mfc_key密钥
 * u_id 代理的ID
 * money 金额
 */
data class FastWithdrawal(
    val u_id: Int,
    val demand: Int,
    val sign: Int,
    val last: Int,
    val mfc_key: Int,
    val money: BigDecimal
)
