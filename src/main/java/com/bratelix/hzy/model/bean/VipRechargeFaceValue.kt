/*
 * Mutable recharge option whose fields start as an empty name, a zero amount and level 0.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

/**
 * 会员充值面值，money 单位为分
 */
class VipRechargeFaceValue {
    var names: String = ""
    var money: BigDecimal = BigDecimal.ZERO
    var level: Int = 0
}
