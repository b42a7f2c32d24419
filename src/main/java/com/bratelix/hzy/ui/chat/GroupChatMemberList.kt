/*
 * Wraps a list of GroupChatMember values in one data object.
 */
package com.bratelix.hzy.ui.chat

data class GroupChatMemberList(val list: List<GroupChatMember>)
