/*
 * Holds a mutable list of appeal group chat messages as one data object.
 */
package com.bratelix.hzy.ui.chat

data class AppealGroupChatMessageList(
    val list: MutableList<AppealGroupChatMessage>
) {

}
