/*
 * Holds a user ban record plus that user's profile fields.
 */
package com.bratelix.hzy.model.bean

data class RankBanned(
    val tp_id: Int,
    val tp_info: String,
    val tp_reason: String,
    val tp_time: Int,
    val tp_type: Int,
    val tp_end_time: Long,
    val u_id: Int,
    val u_img: String,
    val u_nickname: String,
    val u_up_img: String
) {

    /**
     * Uses u_up_img unless it is empty or "0", falling back to u_img.
     */
    fun avatar() = if (u_up_img.isNotEmpty() && "0" != u_up_img) u_up_img else u_img

}
