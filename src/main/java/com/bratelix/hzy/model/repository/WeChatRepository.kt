/*
 * Logs a user in through WeChat in two chained requests: the authorization code is exchanged for
 * an access token, and that token with its openid then fetches the user profile. Both responses
 * are checked by the same errcode rule, and a failure at either step yields ResultResponse.Error
 * with a fixed message.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.WeChatApi
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.http.RetrofitHelper
import com.bratelix.hzy.wxapi.WXAccessTokenInfo
import com.bratelix.hzy.wxapi.WXUserInfo

class WeChatRepository : BaseRepository() {

    private val weChatApi by lazy { RetrofitHelper.getService(WeChatApi::class.java) }


    /**
     * Treats a missing, empty or "0" errcode as success; any other code, such as "40029", counts
     * as failure.
     */
    private fun validateSuccess(wxAccessTokenInfo: WXAccessTokenInfo): Boolean {

        return wxAccessTokenInfo.errcode.isNullOrEmpty() || "0" == wxAccessTokenInfo.errcode

    }

    private fun validateSuccess(wxUserInfo: WXUserInfo): Boolean {

        return wxUserInfo.errcode.isNullOrEmpty() || "0" == wxUserInfo.errcode

    }

    suspend fun getAccessToken(authRespCode: String): ResultResponse<WXUserInfo> {

        return weChatApi.getAccessToken(mutableMapOf<String, Any>().apply {
            this["appid"] = "YOUR_WECHAT_APP_ID"
            this["secret"] = "YOUR_WECHAT_APP_SECRET"
            this["code"] = authRespCode
            this["grant_type"] = "authorization_code"
        }).let {
            // This return leaves getAccessToken itself, so a failed exchange never reaches the
            // profile request.
            if (!validateSuccess(it)) {
                return ResultResponse.Error(error = "拒绝授权")
            } else {
                return getWXUserInfo(it.access_token, it.openid)
            }
        }
    }

    private suspend fun getWXUserInfo(accessToken: String, openid: String): ResultResponse<WXUserInfo> {

        return weChatApi.getWXUserInfo(mutableMapOf<String, Any>().apply {
            this["access_token"] = accessToken
            this["openid"] = openid
        }).let {
            return if (validateSuccess(it)) ResultResponse.SuccessEntity(it) else ResultResponse.Error(error = "获取微信用户个人资料失败")
        }
    }
}
