package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 新手任务
 * receive 0未完成 1待领取 2已领取
 */
data class NewUserTask(
    val hct_id: Int,
    val hct_rule: Int,
    val hct_main_para: Int,
    var receive: Int,
    val hct_main_title: String,
    val hct_coin: BigDecimal,
    val hct_subtitle: String,
    val hct_button: String,
    val hct_button_receive: String,
    val hct_button_success: String
)
