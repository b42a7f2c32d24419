package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 团队收入   下级任务收益
 */
data class TaskFriend(
    val mst_time: Int,
    val mst_work_money: BigDecimal,
    val mst_issue_money: BigDecimal,
    val mst_reward: BigDecimal,
    val mst_ad_reward: BigDecimal,
    val mst_royalty_money: BigDecimal,
    val mst_level: Int,
    //有效推荐
    val mst_effective: Int,
    val u_id: Int,
    val u_nickname: String,
    val u_img: String
)
