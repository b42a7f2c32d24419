package com.bratelix.hzy.ui.chat

import com.bratelix.hzy.app.MMKVHelper

/**
 * imageSend and u_nickname are var, so they can change after creation; the other message fields
 * stay fixed.
 */
data class SingleChatMessage(
    val mc_id: Int,
    val mcm_con: String,
    val mcm_id: Int,
    val mcm_read: Int,
    val mcm_time: Int,
    val mcm_type: Int,
    val smc_id: String,
    val su_id: Int,
    val u_id: Int,
    val mc_key: String,
    val img_key: String?,
    var imageSend : Boolean = false,
    val u_img: String = "",
    var u_nickname: String = ""
) {
    // Sent by the current user when the sender id matches the logged-in user
    fun isSend() : Boolean = su_id == MMKVHelper.userId

    /**
     * Type 1 means text, the same default SingleChatSendMessage uses; any other type counts as
     * non-text.
     */
    fun isTextMessage() : Boolean = mcm_type == 1
}
