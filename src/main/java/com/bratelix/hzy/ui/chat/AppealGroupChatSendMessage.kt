/*
 * Carries one appeal group chat request. Every field defaults to zero or empty except limit, which
 * is 50, and the base class adds its shared fields.
 */
package com.bratelix.hzy.ui.chat

data class AppealGroupChatSendMessage(
    var tc_id: Int = 0,
    var tl_id: Int = 0,
    var tu_id: Int = 0,
    var under_uid: Int = 0,
    var task_uid: Int = 0,
    var mg_id: Int = 0,
    var mcc_id: Int = 0,
    var delimit: Int = 0,
    var limit: Int = 50,
    var cm_con: String = "",
    var cm_type: Int = 0,
    var g_identity: Int = 0,
    var img_key: String = ""
) : BaseChatSendMessage()
