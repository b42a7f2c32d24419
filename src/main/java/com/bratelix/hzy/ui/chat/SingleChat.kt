package com.bratelix.hzy.ui.chat

data class SingleChat(
    val smc_id : Int,
    val du_id : String,
    val u_id : Int,
    val u_img : String,
    val u_nickname : String,
    val mc_id : Int,
    var mc_time : Int,
    val mc_key : String,
    var mc_con : String,
    var mc_msg : Int,
    var localUnreadCount : Int = 0
)
