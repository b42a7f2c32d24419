/*
 * Holds one task release record as an immutable value, with identifiers and counters as Int or
 * Long, three decimal amounts as BigDecimal, and a nested TaskType in tag.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * Data-class equality compares every property, and BigDecimal equality depends on scale, so two
 * records whose tl_pay values are 1.0 and 1.00 are not equal.
 */
data class TaskReleaseDetail(
    val tl_id: Int,
    val mg_id: Int,
    val tl_verify_time: Long,
    val tl_verify_info: String,
    val tt_id: Int,
    val u_id: Int,
    val tl_device: Int,
    val tl_names: String,
    val tl_title: String,
    val tl_content: String,
    val tl_time: Long,
    val tl_date: Int,
    val tl_order_time: Long,
    val tl_praise: Int,
    val tl_negative: Int,
    val tl_audit: Int,
    val tl_undertake: Int,
    val tl_delay_num: Int,
    val tl_univalence: BigDecimal,
    val tl_people: Int,
    val tl_pay: BigDecimal,
    val tl_change: BigDecimal,
    val tl_shelf: Int,
    val tl_top: Int,
    val tl_recommend: Int,
    val tl_stop: Int,
    val tl_status: Int,
    val tl_otime: Int,
    val tl_ctime: Int,
    val tl_server: Int,
    val tl_astrict: Int,
    val tl_complaint: Int,
    val tl_total_complaint: Int,
    val tl_total_appeal: Int,
    val tag: TaskType
)
