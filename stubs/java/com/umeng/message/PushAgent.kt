/*
 * Stand-in for Umeng push (com.umeng.umsdk:push is served, but its register starts a native
 * network stack that cannot run on this JVM): the push service is not rebuilt. register hands the
 * callback a device token made once for this install; deliver and click play the service's part
 * for a message: the message handler builds the notification, which is posted, and a tap goes to
 * the click handler.
 */
package com.umeng.message

import android.app.NotificationManager
import android.content.Context
import com.umeng.message.entity.UMessage
import java.util.UUID

class PushAgent private constructor(private val context: Context) {

    private var messageHandler: UmengMessageHandler = UmengMessageHandler()
    private var clickHandler: UmengNotificationClickHandler = UmengNotificationClickHandler()

    fun onAppStart() {
    }

    fun register(callback: IUmengRegisterCallback) {
        val preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
        val token = preferences.getString("device_token", null)
            ?: UUID.randomUUID().toString().replace("-", "").also {
                preferences.edit().putString("device_token", it).apply()
            }
        callback.onSuccess(token)
    }

    fun setMessageHandler(handler: UmengMessageHandler) {
        messageHandler = handler
    }

    fun setNotificationClickHandler(handler: UmengNotificationClickHandler) {
        clickHandler = handler
    }

    /** 推送到达：由消息处理器生成通知并显示 */
    fun deliver(message: UMessage) {
        val notification = messageHandler.getNotification(context, message)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(message.msg_id.hashCode(), notification)
    }

    /** 用户点击通知 */
    fun click(message: UMessage) {
        clickHandler.handleMessage(context, message)
    }

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        fun getInstance(context: Context): PushAgent =
            instance?.takeIf { it.context == context.applicationContext }
                ?: PushAgent(context.applicationContext).also { instance = it }
    }
}
