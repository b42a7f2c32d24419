/*
 * Holds a customer service agent's profile and picks which image serves as the avatar.
 */
package com.bratelix.hzy.model.bean

data class CustomerService(val u_id: Int, val u_nickname: String, val u_img: String,val u_up_img:String) {
    /**
     * An empty u_up_img or one equal to "0" falls back to u_img.
     */
    fun avatar(): String = if (u_up_img.isNotEmpty() && "0" != u_up_img) u_up_img else u_img
}
