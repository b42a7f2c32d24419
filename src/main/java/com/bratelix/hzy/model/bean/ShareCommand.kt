package com.bratelix.hzy.model.bean

/**
 * @Description 专属链接信息
 */
data class ShareCommand(
    val tl_id: Int
)
