package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 新手任务奖励
 */
data class NewUserTaskReward(val money: BigDecimal)
