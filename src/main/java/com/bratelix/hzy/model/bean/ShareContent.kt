package com.bratelix.hzy.model.bean

/**
 * @Description 专属链接信息
 */
data class ShareContent(
    val app: String,
    val code: String,
    val download: String
)
