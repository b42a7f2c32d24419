/*
 * Holds a team member's reward details and picks which avatar image to show.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 团队收入 详情数据
 */
data class TaskFriendDetail(
    val fu_id: Int,
    val mst_level: Int,
    val mst_reward_today: BigDecimal,
    val mst_reward: BigDecimal,
    val mst_time: Long,
    val u_img: String,
    val u_nickname: String,
    val u_up_img: String,
    val rewards: List<InviteReward>
) {
    /**
     * 用户头像
     */
    fun avatar(): String {
        // u_up_img wins unless it is empty or "0"; for example, "0" falls back to u_img.
        return if (u_up_img.isNotEmpty() && u_up_img != "0") u_up_img else u_img
    }
}
