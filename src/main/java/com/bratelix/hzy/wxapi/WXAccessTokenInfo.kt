package com.bratelix.hzy.wxapi

/**
 *
 *
 * {
 * "access_token":"ACCESS_TOKEN",
 * "expires_in":7200,
 * "refresh_token":"REFRESH_TOKEN",
 * "openid":"OPENID",
 * "scope":"SCOPE",
 * "unionid": "o6_bmasdasdsad6_2sgVt7hMZOPfL"
 * }
 */
data class WXAccessTokenInfo(
    var access_token: String,
    var expires_in: String,
    var refresh_token: String,
    var openid: String,
    var scope: String,
    var unionid: String,
    var errcode : String?,
    var errmsg :String?,
)
