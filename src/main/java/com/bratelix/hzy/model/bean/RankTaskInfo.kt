/*
 * Holds one user's row in a task ranking and maps it to a RankInfo tagged RANK_TASK.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class RankTaskInfo(
    val mur_id: Int,
    val murl_id: Int,
    val murl_ranking: Int,
    val murl_ranking_reward: BigDecimal,
    val murl_receive: Int,
    val murl_undertake: Int,
    val u_id: Int,
    val u_img: String,
    val u_nickname: String
) {
    /**
     * murl_receive is not passed on, and the reward goes last, after the undertake count.
     */
    fun transformRankInfo() = RankInfo(
        RankType.RANK_TASK, u_id, u_img, u_nickname, mur_id, murl_id,
        murl_ranking, murl_undertake, murl_ranking_reward
    )
}
