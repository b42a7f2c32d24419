package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 任务-直推-分润
 */
data class TaskRecommend(
    var u_money: BigDecimal,
    var cur_money: BigDecimal,
    var tr_time: Long,
    var taskId: Int = 0
)
