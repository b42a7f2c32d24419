/*
 * Holds the user's own entry in a task ranking and maps it to a RankMy tagged RANK_TASK.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal

data class RankTaskMy(
    val mur_date: Int,
    val mur_id: Int,
    val murl_id: Int,
    val murl_ranking: Int,
    val murl_ranking_reward: BigDecimal,
    var murl_receive: Int,
    val murl_undertake: Int,
    val u_id: Int,
    val last_ranking: Int
) {
    /**
     * murl_receive is a var, so the RankMy gets whatever value it has when this runs; the avatar
     * comes from MMKVHelper, not this row.
     */
    fun transformRankMy() = RankMy(
        RankType.RANK_TASK, u_id, MMKVHelper.userAvatar, mur_date, mur_id, murl_id,
        murl_ranking, murl_receive, murl_undertake, murl_ranking_reward, last_ranking
    )
}
