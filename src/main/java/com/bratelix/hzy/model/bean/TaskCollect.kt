/*
 * Holds one flat, immutable row of tl_, tt_, u_, task_ and mtc_ fields as a data class, so
 * equality, hashing and copy cover every field. Its only behaviour is avatar(), which chooses
 * between the two user image strings.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * tl_univalence, tl_pay, tl_change and task_bond are BigDecimal for exact decimals; tl_order_time
 * and task_vip_time are Long.
 */
data class TaskCollect(
    val tl_id: Int,
    val tl_device: Int,
    val tl_names: String,
    val tl_title: String,
    val tt_name: String,
    val tl_content: String,
    val tl_time: Int,
    val tl_date: Int,
    val tl_order_time: Long,
    val tl_praise: Int,
    val tl_negative: Int,
    val tl_audit: Int,
    val tl_undertake: Int,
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
    val tl_expire: Int,
    val tt_id: Int,
    val u_id: Int,
    val u_img: String,
    val u_up_img: String,
    val u_nickname: String,
    val task_bond: BigDecimal,
    val task_vip_time: Long,
    val task_vip_level: Int,
    val mtc_id: Int,
    val mtc_time: Int,
    val mtc_date: Int,
    val mtc_u_id: Int,
    val mtc_status: Int
) {
    fun avatar(): String {
        // Both "" and "0" in u_up_img fall back to u_img, which is returned unchecked even when
        // empty.
        return if (u_up_img.isNotEmpty() && u_up_img != "0") {
            u_up_img
        } else {
            u_img
        }
    }
}
