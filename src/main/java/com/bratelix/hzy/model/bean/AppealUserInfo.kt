package com.bratelix.hzy.model.bean

/**
 * 申诉用户对象
 */

data class AppealUserInfo (
    val u_id: Int,//用户ID
    val u_nickname: String,//用户昵称
    val u_sex: Int,//用户性别
    val u_img: String,//用户头像
    val u_up_img: String,//背景图
)
