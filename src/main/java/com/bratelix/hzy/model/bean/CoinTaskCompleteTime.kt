package com.bratelix.hzy.model.bean

/**
 * 金币任务完成时间
 */
data class CoinTaskCompleteTime(
    val hct_id: Int,
    val hct_date: Int
)
