/*
 * Holds display data for one custom reward task (its kind, title, description, button label and
 * reward amount), plus constants naming the three kinds.
 */
package com.bratelix.hzy.ui.coin

import java.math.BigDecimal

data class CustomTask(
    //任务类型  0新人 1 视频 2 邀请好友
    var type: Int = 0,
    // 任务标题
    var title: String = "",
    // 任务描述
    var desc: String = "",
    // 按钮内容
    var buttonContent: String = "",
    // 奖励金额
    var money: BigDecimal = BigDecimal.ZERO
) {
    companion object {

        const val TYPE_NEW_USER = 0

        const val TYPE_VIDEO = 1

        const val TYPE_INVITE_FRIEND = 2

    }
}
