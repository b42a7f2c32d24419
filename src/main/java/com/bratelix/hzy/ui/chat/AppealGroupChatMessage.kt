/*
 * Appeal group chat message as decoded from chat frames, with derived flags for text type and for
 * whether the current user sent it.
 */
package com.bratelix.hzy.ui.chat

import com.bratelix.hzy.app.MMKVHelper

/**
 * 申诉群聊消息，cm_type 1文字 2图片
 */
data class AppealGroupChatMessage(
    val cm_id: Int,
    val mg_id: Int,
    val cm_type: Int,
    val cm_con: String,
    val su_id: Int,
    val u_id: Int,
    val cm_time: Int,
    val img_key: String?
) {
    val isTextMessage: Boolean
        get() = cm_type == ChatMessage.TYPE_TEXT

    /**
     * After logout the stored userId reads 0, so a message counts as sent only if su_id is 0.
     */
    val isSend: Boolean
        get() = su_id == MMKVHelper.userId
}
