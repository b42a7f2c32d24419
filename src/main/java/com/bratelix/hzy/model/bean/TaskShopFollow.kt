/*
 * Flat value that combines mtcs_ fields with the same shop and user fields as TaskShop, except
 * that task_bond is an Int here and task_vip_time is a Long.
 */
package com.bratelix.hzy.model.bean

data class TaskShopFollow(val mtcs_date: Int, val mtcs_id: Int, val mtcs_status: Int, val mtcs_time: Long,
                    val mtcs_u_id: Int, val shop_id: Int, val task_be_complaint: Int, val task_be_undertake: Int,
                    val task_bond: Int, val task_complaint: Int, val task_fans: Int, val task_issue: Int,
                    val task_praise: Int, val task_undertake: Int, val task_vip_level: Int, val task_vip_time: Long,
                    val u_id: Int, val u_img: String, val u_nickname: String, val u_up_img: String) {

    /**
     * Same rule as TaskShop.avatar: u_img when u_up_img is empty or "0", otherwise u_up_img.
     */
    fun avatar(): String =
            if (u_up_img.isEmpty() || "0" == (u_up_img)) {
                u_img
            } else {
                u_up_img
            }
}
