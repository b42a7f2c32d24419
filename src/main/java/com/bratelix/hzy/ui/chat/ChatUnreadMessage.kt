/*
 * Per-chat unread state (chat id, mutable unread count, latest content and time), plus a wrapper
 * holding a mutable list of them.
 */
package com.bratelix.hzy.ui.chat

/**
 * 某个聊天的未读消息
 */
data class ChatUnreadMessage(
    val chatId: Int,
    var unreadCount: Int,
    val newContent: String,
    val time: Int
)

data class ChatUnreadMessageList(val chatUnreadMessageList: MutableList<ChatUnreadMessage>)
