/*
 * Collects the WeChat OAuth parameter names, such as appid, secret, code and grant_type, with the
 * fixed values used at login and the transaction labels for image and webpage shares.
 */
package com.bratelix.hzy.wxapi

object WeChatConstant {
    const val APP_ID_KEY = "appid"
    const val APP_SECRET_KEY  = "secret"
    const val APP_CODE_KEY  = "code"
    const val GRANT_TYPE_KEY  = "grant_type"

    const val ACCESS_TOKEN_KEY = "access_token"
    const val OPENID_KEY = "openid"

    /**
     * Value paired with GRANT_TYPE_KEY when exchanging a login code for a token.
     */
    const val AUTHORIZATION_CODE = "authorization_code"

    const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    const val REQ_SCOPE = "snsapi_userinfo"
    const val REQ_STATE = "app_hby"

    const val TRANSACTION_IMG = "img"
    const val TRANSACTION_WEB_PAGE = "webpage"
}
