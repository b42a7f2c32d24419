/*
 * Holds a WeChat user's profile, which WeChatViewModel hands to the UI; only errcode and errmsg
 * may be null.
 */
package com.bratelix.hzy.wxapi

data class WXUserInfo (
    var openid: String,
    var nickname: String,
    var sex: Int,
    var province: String,
    var city: String,
    var country: String,
    var headimgurl: String,
    var unionid: String,
    var errcode: String?,
    var errmsg: String?
)
