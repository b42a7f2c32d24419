/*
 * Holds one day's sign-in state for the adapters. itemType is computed once at construction from
 * day (7 gives VIEW_TYPE_LAST, any other day VIEW_TYPE_COMMON), so assigning a new day later
 * leaves the view type unchanged.
 */
package com.bratelix.hzy.ui.coin

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.math.BigDecimal

/**
 * Describe 金币连续签到每天状态的实体类
 */
data class CoinSignDay(
    var day: Int,
    var isSign: Boolean = false,
    var needDouble: Boolean = false,
    var redPacketReward: BigDecimal = BigDecimal.ZERO // 第七天（不是70天）的红包奖励
) : MultiItemEntity {

    // 第七天使用最后一项的布局，其余为普通签到item
    override val itemType: Int = if (day == 7) VIEW_TYPE_LAST else VIEW_TYPE_COMMON

    companion object {
        const val VIEW_TYPE_COMMON = 0
        const val VIEW_TYPE_LAST = 1
    }
}
