package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 改变任务金额返回数据
 */
data class TaskAdjustPrice(var u_money: BigDecimal, var cur_money: BigDecimal)
