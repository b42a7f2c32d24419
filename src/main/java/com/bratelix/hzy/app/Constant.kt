package com.bratelix.hzy.app

/**
 * Shared strings: RESULT_NETWORK_ERROR is the text shown when there is no network, the rest are
 * key names, and User groups the keys for the logged-in user's data.
 */
object Constant {

    // 请求无网络时的提示
    const val RESULT_NETWORK_ERROR = "请检查网络设置"

    const val HAS_NETWORK = "has_network"
    const val OPEN_INSTALL_INFO = "openInstallInfo"

    const val CHANNEL_NAME = "channelName"

    const val NOTIFICATION_CHANNEL_ID = "notificationChannelId"
    const val NOTIFICATION_CHANNEL_NAME = "channelName"

    const val AD_CONFIG = "adConfig"
    const val SYSTEM_CONFIG = "systemConfig"

    /**
     * Application id passed to Bugly.init in BaseApplication.
     */
    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

    object User {

        const val USER_INFO = "userInfo"
        const val USER_ID = "userId"
        const val TOKEN = "token"
        const val USER_NICKNAME = "userNickname"
        const val USER_AVATAR = "userAvatar"

        const val IS_LOGIN = "isLogin"
    }
}
