/*
 * Holds one withdrawal record and turns its numeric status code into a display label.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class WithdrawalRecord(
    var hc_id: Int,
    var hc_time: Long,
    var hc_money: BigDecimal,
    var hc_charge: BigDecimal,
    var hc_status: Int,   // 状态：0审核中、1审核通过、4审核不通过、5打款中、6打款成功、7打款失败
    var hc_type: Int
) {
    /**
     * Computed on each read; codes not listed, such as 2 or 3, give an empty string.
     */
    val status: String get() {
        return when (this.hc_status) {
            0 -> "审核中"
            1 -> "审核通过(等待打款)"
            4 -> "审核不通过"
            5 -> "打款中"
            6 -> "打款成功"
            7 -> "打款失败"
            else -> ""
        }
    }
}
