package com.bratelix.hzy.model.bean

/**
 * 好友助力 friend_assist
 */

data class AtmFriend(
    val msa_id: Int,
    val msa_time: Int,
    val msa_date: Int,
    val msa_work: Int,
    val msa_collect: Int,
    val msa_my: Int,
    val msa_level: Int,
    val su_id: Int,
    val u_id: Int,
    val u_nickname: String,
    val u_img: String,
)
