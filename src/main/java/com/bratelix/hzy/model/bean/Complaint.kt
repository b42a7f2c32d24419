package com.bratelix.hzy.model.bean

/**
 * 投诉信息
tl_server	客服返回
tc_status	会话状态
mg_id	留言ID
group_id	群ID
u_id	商家id
under_uid	代理id
tc_id	投诉id
tc_type	投诉类型
task_uid	任务用户id
tl_id	连接id
tc_date	投诉第一条信息时间
 */
data class Complaint(
    val mg_id: Int,
    val task_uid: Int,
    val tc_date: Int,
    val tc_id: Int,
    val tc_mg_time: Int,
    val tc_status: Int,
    val tc_time: Int,
    val tc_type: Int,
    val tl_id: Int,
    val tl_server: Int,
    val tu_id: Int,
    val u_id: Int,
    val under_uid: Int,
    val group_id: Int
)
