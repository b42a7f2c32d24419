package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * Description: <TaskRefreshPackage> <br>
 * Remark: <刷新任务数量套餐> <br>
 */

data class TaskRefreshPackage(
    // 套餐ID
    val trc_id: Int,
    // 套餐价格
    val trc_money: BigDecimal,
    // 一次获得刷新任务列表数量
    val trc_num: Int,
    // 会员原价（自动计算）
    var vipMoney: BigDecimal = BigDecimal.ZERO
)
