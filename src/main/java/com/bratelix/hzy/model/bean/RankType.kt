/*
 * String tags for step, task and invite rankings, plus a separate RANK_TYPE string.
 */
package com.bratelix.hzy.model.bean

object RankType {
    const val RANK_STEP = "rank_step"
    const val RANK_TASK = "rank_task"
    const val RANK_INVITE = "rank_invite"

    const val RANK_TYPE = "rank_type"
}
