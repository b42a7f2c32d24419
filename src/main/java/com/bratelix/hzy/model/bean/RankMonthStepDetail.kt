package com.bratelix.hzy.model.bean

/**
 * 月份鸭蛋排行榜详情
 */
data class RankMonthStepDetail(
    val list: List<RankStepInfo>, //排名列表
    val my: RankStepMy, //我的排名
    val page: Int //页数
)
