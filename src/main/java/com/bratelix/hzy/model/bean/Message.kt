package com.bratelix.hzy.model.bean

/**
 * 消息通知
 */
data class Message(
    val msm_id: Int,
    val msm_title: String,
    val msm_time: Long,
    val msm_type: Int,
    val msm_content: String
)
