package com.bratelix.hzy.ui.chat

data class SingleChatList(
    var list : List<SingleChat>
)
