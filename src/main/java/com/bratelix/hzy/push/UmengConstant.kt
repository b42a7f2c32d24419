/*
 * Holds the Umeng app key, message secret and device-token key as constants.
 */
package com.bratelix.hzy.push

object UmengConstant {
    /**
     * app key
     */
    const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

    const val UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

    const val UMENG_DEVICE_TOKEN = "deviceToken"
}
