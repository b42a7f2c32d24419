/*
 * Hooks the app into Umeng push: it registers the device, supplies the notification to show, and
 * handles notification clicks. A registration success stores the device token. Arriving messages
 * are turned into notifications by NotificationHelper. A click parses the message's custom JSON
 * into PushInfo with the shared Gson and hands it to PushRouter.
 */
package com.bratelix.hzy.push

import android.app.Application
import android.app.Notification
import android.content.Context
import com.google.gson.Gson
import com.bratelix.hzy.app.MMKVHelper
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

object UPushManger {
    private val pushGson = Gson()

    fun registerPush(application: Application) {
        PushAgent.getInstance(application)?.apply {
            register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    // A null or empty token is never written, so a blank callback leaves any
                    // stored token alone.
                    if (!deviceToken.isNullOrEmpty()) MMKVHelper.setUmengDeviceToken(deviceToken)
                }

                // Failures are ignored, so no token is stored and no retry is made here.
                override fun onFailure(code: String?, msg: String?) {
                }
            })
            setMessageHandler(object : UmengMessageHandler() {
                override fun getNotification(context: Context, uMessage: UMessage): Notification {
                    return NotificationHelper.showUmengNotification(context, uMessage)
                }
            })
            setNotificationClickHandler(object : UmengNotificationClickHandler() {
                override fun handleMessage(context: Context?, uMessage: UMessage?) {
                    context?.let {
                        // With no custom payload the empty string parses to null with Gson, so the
                        // click opens nothing.
                        val custom = uMessage?.custom ?: ""
                        val pushBean: PushInfo? = pushGson.fromJson(custom, PushInfo::class.java)
                        if (pushBean != null) {
                            PushRouter.openPushPage(it, pushBean)
                        }
                    }
                }
            })
        }
    }
}
