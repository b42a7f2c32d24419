/*
 * Two BigDecimal amounts and a Long time; only taskId defaults, to zero.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class TaskTop(
        var u_money: BigDecimal,
        var cur_money: BigDecimal,
        var tl_time: Long,
        var taskId: Int = 0)
