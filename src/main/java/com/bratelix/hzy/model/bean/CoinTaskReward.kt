package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 金币任务 奖励信息
 */
data class CoinTaskReward(
    val hct_id: Int,
    val hct_coin: BigDecimal,
    val hct_rule: Int,
    val mca_hct_id: String
)
