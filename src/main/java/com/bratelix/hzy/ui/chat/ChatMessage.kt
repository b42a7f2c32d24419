package com.bratelix.hzy.ui.chat

/**
 * 聊天消息
 */
/**
 * @param id Int
 * @param type Int //1文字 2图片
 * @param content String
 * @param sendUserId Int
 * @param receiveUserId Int
 * @param imageSendLoading Boolean
 * @param imageKey String
 * @param avatar String
 * @param nickname String
 * @param time Int
 */
data class ChatMessage(
    var id: Int = 0,
    var type: Int = TYPE_TEXT,
    var content: String = "",
    var sendUserId: Int = 0,
    var receiveUserId: Int = 0,
    var imageSendLoading: Boolean = false,
    var imageKey: String = "",
    var avatar: String = "",
    var nickname: String = "",
    var time: Int = 0
) {
    /**
     * Values for type. The adapter shows any other value with the sent text layout, whatever the
     * sender.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
    }
}
