/*
 * Turns the current user's invite-ranking result into a RankMy tagged "rank_invite". msrl_receive
 * is a var, so the claim flag can change on the same object.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal

/**
 * 邀请排行我的排名
 */
data class RankInviteMy(
    val msr_id: Int,
    val msrl_id: Int,
    val msrl_people: Int,
    val msrl_ranking: Int,
    val msrl_ranking_reward: Long,
    var msrl_receive: Int, // 是否领取
    val msrl_reward: BigDecimal, // 排行奖励（金额）
    val u_id: Int,
    val msr_date: Int,
    val last_ranking: Int
) {
    fun transformRankMy(): RankMy {
        // The avatar comes from MMKVHelper.userAvatar, not from this record, and
        // msrl_ranking_reward is not passed on.
        return RankMy(
            "rank_invite",
            u_id,
            MMKVHelper.userAvatar,
            msr_date,
            msr_id,
            msrl_id,
            msrl_ranking,
            msrl_receive,
            msrl_people,
            msrl_reward,
            last_ranking
        )
    }
}
