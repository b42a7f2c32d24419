/*
 * Holds the complaints that ChatHelper decodes from the appeal group chat list callback.
 */
package com.bratelix.hzy.ui.chat

import com.bratelix.hzy.model.bean.Complaint

data class AppealGroupChatList(
    var list: List<Complaint>
)
