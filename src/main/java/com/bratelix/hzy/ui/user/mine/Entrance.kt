/*
 * Describes one entry on the "mine" page as a mutable data class with an id, an icon resource, a
 * display name and an unread count, and collects in its companion object the string keys an entry
 * id can be compared against.
 */
package com.bratelix.hzy.ui.user.mine

/**
 * 我的页面的入口项
 */
data class Entrance(
    var id: String,
    var icon: Int,
    var name: String,
    /**
     * 未读数
     */
    var unreadCount: Int = 0
) {

    /**
     * Plain string constants, so an id can be tested with == or in a when branch; equal ids give
     * equal keys.
     */
    companion object {
        /**
         * 我的朋友
         */
        const val MY_FRIEND: String = "my_friend"

        /**
         * 账单明细
         */
        const val BILL_DETAIL: String = "bill_detail"

        /**
         * 现金押金
         */
        const val CASH_DEPOSIT: String = "cash_deposit"
        /**
         * These two keys sit between the cash deposit and rank reward keys and have no
         * description.
         */
        const val RELEASE_MANAGE = "release_manage"
        const val ORDER_MANAGE = "order_manage"

        /**
         * 排行收益
         */
        const val RANK_REWARD = "rank_reward"

        /**
         * 我的店铺
         */
        const val MY_SHOP = "my_shop"

        /**
         * 我的消息
         */
        const val MY_MESSAGE = "my_message"

        /**
         * 黑名单
         */
        const val BLACKLIST = "blacklist"

        /**
         * 联系我们
         */
        const val CONTACT_US = "contact_us"

        /**
         * 刷新
         */
        const val REFRESH = "refresh"
    }
}
