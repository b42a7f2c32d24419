/*
 * Turns an invite-ranking period record into a RankMonth, passing all five fields positionally in
 * their declared order.
 */
package com.bratelix.hzy.model.bean

/**
 * 邀请排行期数信息
 */
data class RankInviteMonth(
    val msr_id: Int, // 期数id
    val msr_date: Int, // 日期
    val msr_main: Int,
    val msr_ranking: Int,
    val msr_stage: String,
) {
    fun transformRankMonth(): RankMonth {
        return RankMonth(
            msr_id,
            msr_date,
            msr_main,
            msr_ranking,
            msr_stage
        )
    }
}
