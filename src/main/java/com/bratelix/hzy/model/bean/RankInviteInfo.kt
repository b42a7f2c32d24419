/*
 * Maps one invite-ranking record onto the shared RankInfo and fixes its type to "rank_invite", so
 * RankInfo describes the count as people.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 邀请排行信息
 */
data class RankInviteInfo(
    val msr_id: Int, // 期数id
    val msrl_id: Int, // 排行id（排行记录）
    val msrl_people: Int, // 推广人数
    val msrl_ranking: Int, // 排名
    val msrl_ranking_reward: String,
    val msrl_receive: Int, // 是否领取
    val msrl_reward: BigDecimal, // 排行奖励（金额）
    val u_id: Int, // 用户id
    val u_img: String, // 用户头像
    val u_nickname: String // 用户昵称
) {
    fun transformRankInfo(): RankInfo {
        // Arguments are positional: msr_id fills monthId and msrl_people fills conditionNumber,
        // while msrl_ranking_reward and msrl_receive are not carried over.
        return RankInfo(
            "rank_invite",
            u_id,
            u_img,
            u_nickname,
            msr_id,
            msrl_id,
            msrl_ranking,
            msrl_people,
            msrl_reward
        )
    }
}
