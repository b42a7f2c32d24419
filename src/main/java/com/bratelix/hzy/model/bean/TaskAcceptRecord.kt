/*
 * Holds one record of an accepted task and picks which avatar image to show for the user who
 * accepted it.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 接单记录
 */
data class TaskAcceptRecord(
        val tl_id: Int,

        val tl_names: String,

        val tl_title: String,

        val tt_id: Int,

        val tt_name: String,

        val tu_id: Int,

        val tu_money: BigDecimal,

        val tu_status: Int,

        val u_img: String,

        val u_up_img: String,

        val u_nickname: String,

        val mt_time: Long,

        val task_vip_level: Int,

        val task_vip_time: Long
) {
    fun avatar(): String {
        // An empty u_up_img or the literal "0" falls back to u_img, so u_up_img "0" returns u_img
        // and any other value returns itself.
        return if (u_up_img.isEmpty() || "0" == u_up_img) {
            u_img
        } else {
            u_up_img
        }
    }
}
