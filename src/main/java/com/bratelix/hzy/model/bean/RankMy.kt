/*
 * Holds the current user's ranking record and turns its type code into display text: a label for
 * the condition and the condition count with a unit. Both methods switch on the same three type
 * strings, and any other type gives an empty string.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.ext.toWan
import java.math.BigDecimal

/**
 * 排行榜我的信息
 */
data class RankMy(
    val type: String, //任务 rank_task 、步数 rank_step 、推广 rank_invite
    val userId: Int, //用户ID
    val avatar: String, //用户头像
    val date: Int, //排行榜日期
    val monthId: Int, //月id
    val rankId: Int, //排名id
    val rank: Int, //个人排名
    val receive: Int, //是否获得奖励
    val conditionNumber: Int, //条件数量
    val rankReward: BigDecimal, //排行获得奖励
    val lastRank: Int //上个月排名
) {
    fun conditionDesc(): String {
        return when (type) {
            "rank_task" -> {
                "任务数:"
            }
            "rank_step" -> {
                "鸭蛋数:"
            }
            "rank_invite" -> {
                "推广人数:"
            }
            else -> ""
        }
    }

    /**
     * For rank_task, a conditionNumber of 5 gives "5个"; for rank_invite, it gives "5人".
     */
    fun conditionNumberUnit(): String {
        return when (type) {
            "rank_task" -> {
                "${conditionNumber}个"
            }
            "rank_step" -> {
                // Egg counts are formatted by toWan rather than given a fixed suffix.
                toWan(conditionNumber)
            }
            "rank_invite" -> {
                "${conditionNumber}人"
            }
            else -> ""
        }
    }

}
