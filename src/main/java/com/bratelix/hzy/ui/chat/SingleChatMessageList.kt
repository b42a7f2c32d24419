/*
 * Wraps a list of single-chat messages in one value object.
 */
package com.bratelix.hzy.ui.chat

data class SingleChatMessageList(
    val list: List<SingleChatMessage>
) {

}
