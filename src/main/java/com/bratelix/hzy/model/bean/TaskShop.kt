/*
 * Immutable shop value whose avatar() chooses between two image strings.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class TaskShop(val task_be_complaint: Int, val task_be_undertake: Int, val task_bond: BigDecimal,
                    val task_complaint: Int, val task_fans: Int, val task_issue: Int, val task_praise: Int,
                    val task_undertake: Int, val task_vip_level: Int, val task_vip_time: Int,
                    val u_id: Int, val u_img: String, val u_nickname: String, val u_up_img: String) {

    /**
     * Falls back to u_img when u_up_img is empty or exactly "0"; any other value, even whitespace,
     * is returned unchanged.
     */
    fun avatar(): String =
            if (u_up_img.isEmpty() || "0" == (u_up_img)) {
                u_img
            } else {
                u_up_img
            }
}
