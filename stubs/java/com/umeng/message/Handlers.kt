/*
 * Stand-in for Umeng push's callbacks and handlers (see PushAgent).
 */
package com.umeng.message

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.umeng.message.entity.UMessage

interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String?)
    fun onFailure(code: String?, msg: String?)
}

open class UmengMessageHandler {
    open fun getNotification(context: Context, uMessage: UMessage): Notification =
        NotificationCompat.Builder(context, "umeng")
            .setContentTitle(uMessage.title)
            .setContentText(uMessage.text)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .build()
}

open class UmengNotificationClickHandler {
    /**
     * Empty here, so a tap does nothing unless overridden; Umeng's handler opens the app or acts
     * on the message's after-open setting.
     */
    open fun handleMessage(context: Context?, uMessage: UMessage?) {
    }
}
