package com.bratelix.hzy.ui.chat

/**
 * Carries both message and paging fields; the defaults give a text message and 50 items per page.
 */
data class SingleChatSendMessage(
    var du_id: Int = 0,   //接收用户ID
    var mc_id: Int = 0,   //聊天ID
    var mcm_type: Int = 1,   //消息类型（1文字）
    var mcm_con: String = "",   //消息内容
    var delimit: Int = 0,   //分割
    var page: Int = 0,   //页码
    var limit: Int = 50,   //每页显示条数
    var mct_type: Int = 0,   //模版类型
    var mct_id: Int = 0,   //模版ID
    var img_key: String = "",   //图片唯一值
    var mc_key: String = "",   //消息唯一值
    var types:Int = 0
) : BaseChatSendMessage()
