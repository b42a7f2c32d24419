/*
 * Holds one row of the step ranking list and maps itself onto the shared RankInfo model.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 步数排行榜列表
 */
data class RankStepInfo(
    val msr_date: Int, //月份日期
    val msr_id: Int, //月id
    val msrl_id: Int, //排名id
    val msrl_money: Long, //奖励金额
    val msrl_ranking: Int, //个人排名
    val msrl_ranking_reward: BigDecimal, //排行奖励
    val msrl_receive: Int, //是否获得奖励
    val msrl_step: Int, //步数
    val u_id: Int, //用户ID
    val u_img: String, //用户头像
    val u_nickname: String //用户昵称
) {
    fun transformRankInfo(): RankInfo {
        // The type is fixed to rank_step, and msr_date, msrl_money and msrl_receive are left out
        // of the mapped value.
        return RankInfo(
            "rank_step",
            u_id, u_img, u_nickname, msr_id, msrl_id, msrl_ranking, msrl_step, msrl_ranking_reward
        )
    }
}
