package com.bratelix.hzy.model.bean

/**
 * One month's entry; rankNumber is this user's rank that month.
 */
data class RankMonth(
    val monthId: Int, //月份id
    val date: Int, //月份日期
    val main: Int, //月份数据状态
    val rankNumber: Int, //个人排名
    val stage: String //当前阶段
)
