/*
 * Constant string names for each JavaScript bridge action, such as "viewTime" for finished reading
 * time.
 */
package com.bratelix.hzy.base.jsbridge

object HandlerName {
    const val HANDLER_NAME_COMPLETE_READ_TIME = "viewTime" //完成阅读时间

    const val HANDLER_NAME_RANK = "rank" // 通知切换到竞点榜

    const val HANDLER_NAME_INVITE_FRIEND = "share" // 邀请好友

    const val HANDLER_NAME_FRIEND_LIST = "detail" // 查看我的好友


}
