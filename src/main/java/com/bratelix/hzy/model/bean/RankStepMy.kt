/*
 * Holds the user's own entry in a step ranking and maps it to a RankMy tagged RANK_STEP.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal

data class RankStepMy(
    val msr_date: Int,
    var msr_id: Int,
    val msrl_id: Int,
    val msrl_ranking: Int,
    val msrl_ranking_reward: BigDecimal,
    val msrl_receive: Int,
    val msrl_step: Int,
    val u_id: Int,
    val last_ranking: Int,
) {
    /**
     * The avatar is read from MMKVHelper.userAvatar at call time rather than from this row, and
     * msrl_step takes the slot that RankTaskMy fills with murl_undertake.
     */
    fun transformRankMy() = RankMy(
        RankType.RANK_STEP, u_id, MMKVHelper.userAvatar, msr_date, msr_id, msrl_id, msrl_ranking,
        msrl_receive, msrl_step, msrl_ranking_reward, last_ranking
    )
}
