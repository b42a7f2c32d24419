package com.bratelix.hzy.ui.chat

/**
 * 群聊成员，role 为发单人、接单人或客服
 */
data class GroupChatMember(val u_id: Int, val u_nickname: String, val u_img: String, val role: String)
