package com.bratelix.hzy.model.bean

/**
 * 月份任务排行榜详情
 */
data class RankMonthTaskDetail(
    val list: List<RankTaskInfo>, //排名列表
    val my: RankTaskMy, //我的排名
    val page: Int //页数
)
