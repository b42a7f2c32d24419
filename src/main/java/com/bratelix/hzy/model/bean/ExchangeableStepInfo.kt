package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 可兑换步骤信息
 * debt_under,step_risk_under_rate,step_rate_under,step_total,task_total_praise,task_praise,can_cash
 */
data class ExchangeableStepInfo(
    val step_risk_under_rate: Int,
    val step_rate_under: BigDecimal,
    val step_total: BigDecimal,
    val task_total_praise: Int,
    val task_praise: Int,
    val can_cash: BigDecimal,
    val debt_under: Int
)
