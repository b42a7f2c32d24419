package com.bratelix.hzy.model.bean

/**
 * Shop record whose avatar() prefers u_up_img and falls back to u_img when u_up_img is empty or
 * exactly "0". Equality covers every field, so records that differ only in tss_time or counters
 * are not equal.
 */
data class TaskShopShield(
    val tss_id: Int,                    // tss_id 主键
    val tss_status: Int,                // tss_status 状态
    val tss_time: Long,                 // tss_time 时间
    val tss_u_id: Int,                  // tss_u_id 用户Id
    val shop_id: Int,                   // shop_id 店铺Id
    val task_be_complaint: Int,         // task_beComplaint 被投诉数
    val task_be_undertake: Int,         // task_beUndertake 被接单数
    val task_bond: Int,                 // task_bond  保证金
    val task_complaint: Int,            // task_complaint    投诉数
    val task_fans: Int,                 // task_fans 粉丝数
    val task_issue: Int,                // task_issue    发布数
    val task_praise: Int,               // task_praise   点赞数
    val task_undertake: Int,            // task_undertake    接单数
    val task_vip_level: Int,            // task_vipLevel vip等级
    val task_vip_time: Long,            // task_vipTime  vip时间
    val u_id: Int,                      // u_id 用户Id
    val u_img: String,                 // u_img 头像
    val u_nickname: String,            // u_nickname    昵称
    val u_up_img: String               // u_upImg   上传头像
){
    // 安全获取头像：如果 u_up_img 为空或为 "0" 则取 u_img
    fun avatar(): String = if (u_up_img.isNullOrEmpty() || u_up_img == "0") u_img else u_up_img
}
