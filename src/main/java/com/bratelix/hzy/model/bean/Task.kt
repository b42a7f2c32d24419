package com.bratelix.hzy.model.bean

/**
 * 任务实体
 */
data class Task(
    val mg_id: Int,
    val tl_id: Int,
    val tl_device: Int,
    val tl_names: String,
    val tl_title: String,
    val tl_content: String,
    val tl_time: Int,
    val tl_date: Int,
    val tl_order_time: Long,
    val tl_praise: Int,
    val tl_negative: Int,
    val tl_audit: Int,
    val tl_undertake: Int,
    val tl_univalence: java.math.BigDecimal,
    val tl_people: Int,
    val tl_pay: java.math.BigDecimal,
    val tl_change: java.math.BigDecimal,
    val tl_shelf: Int,
    val tl_top: Int,
    val tl_recommend: Int,
    val tl_stop: Int,
    val tl_status: Int,
    val tl_otime: Int,
    val tl_ctime: Int,
    val tl_server: Int,
    val tl_astrict: Int,
    val tl_verify_time: Long,
    val tl_verify_info: String,
    val tt_id: Int,
    val tt_name: String,
    val tc_content: List<TaskStepInfo>,
    val u_id: Int,
    val u_img: String,
    val u_up_img: String,
    val u_nickname: String,
    val task_bond: java.math.BigDecimal,
    val task_vip_level: Int,
    val task_vip_time: Long
) {
    // 优先使用上传的头像，为空或为 "0" 时使用 u_img
    fun avatar(): String = if (u_up_img.isNotEmpty() && u_up_img != "0") u_up_img else u_img
}
