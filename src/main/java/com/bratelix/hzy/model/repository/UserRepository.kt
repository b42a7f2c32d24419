/*
 * Handles sign-in and account calls on UserApi: WeChat login, phone and password login, fetching
 * the current user, and logging out. WeChat login is the only method that reads stored state;
 * besides the profile fields it adds install attribution and channel fields from MMKVHelper when
 * present, so its request depends on what was saved before the call.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.UserApi
import com.bratelix.hzy.model.bean.User
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.http.RetrofitHelper
import com.bratelix.hzy.wxapi.WXUserInfo

/**
 * 用户
 */
class UserRepository : BaseRepository() {

    private val userApi: UserApi by lazy {
        RetrofitHelper.getService(UserApi::class.java)
    }

    /**
     * 微信登录
     */
    suspend fun weChatLogin(wxUserInfo: WXUserInfo): ResponseEntity<User> {
        // The eight WeChat profile fields are always sent.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["openid"] = wxUserInfo.openid
        queryMap["unionid"] = wxUserInfo.unionid
        queryMap["nickname"] = wxUserInfo.nickname
        queryMap["headimgurl"] = wxUserInfo.headimgurl
        queryMap["sex"] = wxUserInfo.sex
        queryMap["province"] = wxUserInfo.province
        queryMap["city"] = wxUserInfo.city
        queryMap["country"] = wxUserInfo.country

        // Added only when openInstallInfo is non-null; both 'uuid' and 'user_id' take it.user_id.
        MMKVHelper.openInstallInfo?.let {
            queryMap["share_code"] = it.shareCode
            queryMap["date"] = it.date
            queryMap["uuid"] = it.user_id
            queryMap["imei"] = it.imei
            queryMap["user_id"] = it.user_id
        }

        // Added only for a non-empty channelUserId, with 'type' fixed at 4 and 'channel_callback'
        // at 0, independently of the attribution block above.
        if (MMKVHelper.channelUserId.isNotEmpty()) {
            queryMap["u_share"] = MMKVHelper.channelUserId
            queryMap["type"] = 4
            queryMap["channel"] = MMKVHelper.channelName
            queryMap["channel_callback"] = 0
        }

        return userApi.weChatLogin(queryMap)
    }

    /**
     * 手机号码密码登录
     */
    suspend fun phoneLogin(
        phone: String, password: String
    ): ResponseEntity<User> {
        // Phone and password go into the map unchanged under 'phone' and 'pwd'.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["phone"] = phone
        queryMap["pwd"] = password

        return userApi.phoneLogin(queryMap)
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(): ResponseEntity<User> {
        return userApi.getUserInfo()
    }

    /**
     * 注销
     */
    suspend fun logout(): ResponseEntity<Any> {
        return userApi.logout()
    }
}
