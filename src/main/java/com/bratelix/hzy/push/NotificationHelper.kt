/*
 * Builds the system notification for a Umeng push message. It fills a builder from the message
 * title and text, creates the channel on Android O and newer, and signals on the bus that a push
 * arrived. The message's custom JSON is parsed into PushInfo so PushRouter can choose the Intent
 * opened on tap, with MainActivity as the fallback. The built Notification is returned to the
 * caller, not shown here.
 */
package com.bratelix.hzy.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.main.MainActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.message.entity.UMessage

/**
 * 构建友盟推送通知
 */
object NotificationHelper {
    /**
     * 接收到新的推送消息
     */
    const val NEW_PUSH_NOTIFICATION = "new_push_notification"

    private val pushGson = Gson()

    /**
     * 显示通知
     * @param context
     * @param uMessage
     * @return
     */
    fun showUmengNotification(context: Context, uMessage: UMessage): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = uMessage.title
        val content = uMessage.text
        val notificationBuilder = getNotificationBuilder(title,content,context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name come from MMKVHelper. Creating the channel on every message is
            // allowed, since Android keeps an existing channel with that id.
            val notificationChannel = NotificationChannel(MMKVHelper.notificationChannelId, MMKVHelper.notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            manager.createNotificationChannel(notificationChannel)
        }
        // The event is posted before the payload is parsed, so listeners hear of the push even
        // when parsing fails.
        LiveEventBus.get<Boolean>(NEW_PUSH_NOTIFICATION).post(true)

        val pushInfo = pushGson.fromJson<PushInfo>(uMessage.custom, PushInfo::class.java)
        // Gson returns null for a null or empty custom payload. That null, or a null Intent from
        // PushRouter, falls back to opening MainActivity.
        val resultIntent = (if (pushInfo == null) null else PushRouter.getResultIntent(context, pushInfo)) ?: Intent(context, MainActivity::class.java)
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in extras share
        // one PendingIntent, so older notifications open the newest extras. Android 12 and above
        // require the mutability flag.
        val piBuilder = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        notificationBuilder.setContentIntent(piBuilder)
        return notificationBuilder.build()
    }


    private fun getNotificationBuilder(title: String, content:String, context: Context): NotificationCompat.Builder {
        // This channel id must match the one registered above for the notification to appear on
        // Android O and newer.
        val builder = NotificationCompat.Builder(context, MMKVHelper.notificationChannelId)
        with(builder) {
            setContentText(content)
            setContentTitle(title)
            setSmallIcon(R.mipmap.ic_launcher)
            setAutoCancel(true) //点击后是否消失 true 消失
            setDefaults(Notification.DEFAULT_ALL)   //响铃/震动/灯光
        }
        return builder
    }
}
