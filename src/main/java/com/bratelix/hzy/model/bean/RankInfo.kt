/*
 * Holds one leaderboard entry for several ranking kinds, and the type string decides which label
 * and formatted count the two methods return.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.ext.toWan
import java.math.BigDecimal

/**
 * 排行信息
 */
data class RankInfo(
    val type: String,
    val userId: Int,
    val avatar: String,
    val nickname: String,
    val monthId: Int,
    val rankId: Int,
    val rank: Int,
    val conditionNumber: Int,
    val rankReward: BigDecimal
) {
    fun conditionDesc(): String {
        // Only the three listed types get a label; any other type gives an empty string.
        return when (type) {
            "rank_task" -> "任务数"
            "rank_invite" -> "推广人数"
            "rank_step" -> "鸭蛋数"
            else -> ""
        }
    }

    fun conditionNumberUnit(): String {
        // Task and invite counts get a plain unit suffix, while step counts are formatted by toWan
        // instead.
        return when (type) {
            "rank_task" -> "${conditionNumber}个"
            "rank_invite" -> "${conditionNumber}人"
            "rank_step" -> conditionNumber.toWan()
            else -> ""
        }
    }
}
