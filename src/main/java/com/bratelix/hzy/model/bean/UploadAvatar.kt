package com.bratelix.hzy.model.bean

/**
 * 上传后的头像地址
 */
data class UploadAvatar(val u_up_img: String)
