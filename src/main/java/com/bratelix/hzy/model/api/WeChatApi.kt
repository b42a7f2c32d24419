/*
 * Two GETs against WeChat's OAuth service. The first trades an authorization code for an access
 * token, and the second uses that token to load the user's profile, so they run in that order.
 * Their absolute URLs bypass the Retrofit base URL.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.wxapi.WXAccessTokenInfo
import com.bratelix.hzy.wxapi.WXUserInfo
import retrofit2.http.GET
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface WeChatApi {

    /**
     * 通过code获取access_token
     * @param options [HashMap]
     * @return [WXAccessTokenInfo]
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?")
    suspend fun getAccessToken(@QueryMap options: Map<String, Any>): WXAccessTokenInfo

    /**
     * 获取微信个人信息
     * @param options [HashMap]
     * @return [WXUserInfo]
     */
    @GET("https://api.weixin.qq.com/sns/userinfo?")
    suspend fun getWXUserInfo(@QueryMap options: Map<String, Any>): WXUserInfo
}
