/*
 * Holds audited and submitted counts, summed into one unread total.
 */
package com.bratelix.hzy.model.bean

data class TaskWaiting(
    val audited: Int,
    val submitted: Int
) {
    fun totalTaskUnreadCount():Int{
        return audited+submitted
    }
}
