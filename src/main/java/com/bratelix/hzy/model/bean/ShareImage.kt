package com.bratelix.hzy.model.bean

/**
 * 分享图片参数
 */
data class ShareImage(
    val title: String,
    val content: String,
    val url: String,
    val img: String,
    val u_img: String,
    val code: String
)
