/*
 * Holds the YuYueTui ad app id and key as compile-time constants.
 */
package com.bratelix.hzy.ad.yuyuetui

/**
 * 说明 : YuYueTui 广告配置
 *
 */
object YuYueTuiConstant {

    const val APP_ID = "YOUR_APP_ID"

    const val APP_KEY = "YOUR_APP_KEY"

}
