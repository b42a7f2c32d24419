package com.bratelix.hzy.model.bean

/**
 * @Description 专属链接信息
 */
data class ShareCode(
    val mcc_code: String,
    val mcc_command: ShareCommand,
    val mcc_content: ShareContent,
    val mcc_date: Int,
    val mcc_id: Int,
    val mcc_time: Int,
    val mcc_type: Int,
    val u_id: Int
)
