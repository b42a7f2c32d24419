/*
 * Holds one invite reward entry and maps its numeric types code to a display label.
 */
package com.bratelix.hzy.model.bean

import java.math.BigDecimal

data class InviteReward(
        val types: Int,
        val status: Int,
        val money: BigDecimal
) {
        /**
         * Computed on every read: codes 51 through 56 and 39 pick the matching companion constant,
         * and any other code, such as 40, yields the generic "其他收入" label.
         */
        val typeDescribe: String
                get() = when (types) {
                        51 -> TYPE_51
                        52 -> TYPE_52
                        53 -> TYPE_53
                        54 -> TYPE_54
                        55 -> TYPE_55
                        56 -> TYPE_56
                        39 -> TYPE_39
                        else -> "其他收入"
                }

        companion object {
                const val TYPE_51 = "好友第1次提现"
                const val TYPE_52 = "好友第2次提现"
                const val TYPE_53 = "好友第3次提现"
                const val TYPE_54 = "好友第4次提现"
                const val TYPE_55 = "好友第5次提现"
                const val TYPE_56 = "好友第6次提现"
                const val TYPE_39 = "徒弟激活"
        }
}
