/*
 * Covers the splash ad, push registration on the main screen, and the routing of push messages.
 * Before each test a login is stored, and config/index is answered with show_splash_adv switched
 * to 1. splash() launches SplashActivity and waits for Weixin/info plus a settle before the ad
 * container is inspected. The ad tests then either advance the main looper by TTAdSdk.AD_SECONDS
 * or flip TTAdSdk.noAd and loadError. Those are shared static switches, reset in finally. The push
 * tests deliver a UMessage through PushAgent and check the notification and its intents.
 * pushRoutesByAct calls PushRouter.getResultIntent once for each act string.
 */
package com.bratelix.hzy.push

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.splash.SplashActivity
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordActivity
import com.bratelix.hzy.ui.task.accept.TaskAuditResultActivity
import com.bratelix.hzy.ui.task.detail.TaskVideoActivity
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.task.release.TaskAuditActivity
import com.bratelix.hzy.ui.user.message.MyMessageActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AdPushTest : AppTest() {

    @Before
    fun login() {
        storedLogin()
        // The replace matches only the exact text with a single space after the colon. If the
        // file's formatting changes, the body passes through unchanged and the ad stays off.
        backend.answer("config/index", TestData.body("config_index").replace("\"show_splash_adv\": 0", "\"show_splash_adv\": 1"))
    }

    private fun splash(): SplashActivity {
        val splash = launch(SplashActivity::class.java)
        // The Weixin/info call serves as the sign that the splash's start-up requests have gone
        // out. settle then lets their answers reach the screen.
        idleUntil { backend.calls("Weixin/info").isNotEmpty() }
        settle()
        return splash
    }

    @Test
    fun splashAdShowsThenOpensMain() {
        val splash = splash()
        val container = splash.findViewById<ViewGroup>(R.id.splashAdContainer)
        // One child in the container and no started activity means the ad is showing and the
        // splash is still holding.
        assertEquals(1, container.childCount)
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null)
        // Moves the main looper's clock forward by the ad length, so the delayed hand-off runs and
        // MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TTAdSdk.AD_SECONDS.toLong()))
        next(splash, MainActivity::class.java)
    }

    @Test
    fun splashSkipErrorOrNoAdOpenMain() {
        val skipped = splash()
        // The ad view's first child is tapped to skip the ad, and that alone has to open the main
        // screen.
        skipped.findViewById<ViewGroup>(R.id.splashAdContainer).getChildAt(0).performClick()
        next(skipped, MainActivity::class.java)
        // noAd and loadError outlive this test, so finally clears both even when an assertion
        // fails.
        try {
            TTAdSdk.noAd = true
            next(splash(), MainActivity::class.java)
            TTAdSdk.noAd = false
            TTAdSdk.loadError = "广告加载失败"
            next(splash(), MainActivity::class.java)
        } finally {
            TTAdSdk.noAd = false
            TTAdSdk.loadError = null
        }
    }

    @Test
    fun deviceTokenAndIdAreSentWhenMainOpens() {
        launch(MainActivity::class.java)
        idleUntil { backend.calls("Umeng/tokens").isNotEmpty() && backend.calls("Device/uuid").isNotEmpty() }
        // The token the push SDK saved in the umeng_push preferences must match the device_tokens
        // field sent to Umeng/tokens.
        val token = app.getSharedPreferences("umeng_push", 0).getString("device_token", null)!!
        assertEquals(token, backend.last("Umeng/tokens").fields["device_tokens"])
        assertTrue(backend.last("Device/uuid").fields["device_uuid"]!!.isNotEmpty())
    }

    @Test
    fun pushShowsANotificationThatOpensItsTabOnlyWhenTapped() {
        val main = launch(MainActivity::class.java)
        // The third argument is the custom JSON payload, and its act value decides the routing.
        val message = UMessage("步数到账", "今天的步数可以存入银行了", """{"act":"step"}""")
        PushAgent.getInstance(app).deliver(message)
        settle(50)
        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("步数到账", shadowOf(notification).contentTitle.toString())
        assertEquals(app.packageName, notification.channelId)
        assertEquals(app.packageName, manager.getNotificationChannel(app.packageName).id)
        // Delivering the push while main is open leaves the task tab selected. The tab changes
        // only when the notification's intent is used.
        assertTrue(main.findViewById<android.view.View>(R.id.taskTabText).isSelected)

        // savedIntent is the intent wrapped in the notification's PendingIntent, and launching
        // with it selects the step bank tab.
        val tapped = launch(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        assertTrue(tapped.findViewById<android.view.View>(R.id.stepBankTabText).isSelected)
        // The click path starts the activity from outside an activity, hence
        // FLAG_ACTIVITY_NEW_TASK. It carries MAIN_EVENT set to tabStepBank.
        PushAgent.getInstance(app).click(message)
        val started = shadowOf(app).nextStartedActivity
        assertEquals("tabStepBank", started.getStringExtra(MainActivity.MAIN_EVENT))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun pushRoutesByAct() {
        fun route(json: String) = PushRouter.getResultIntent(app, Gson().fromJson(json, PushInfo::class.java))
        // The act string is the assertion message, so a failure names the act that routed wrongly.
        mapOf(
            "video" to TaskVideoActivity::class.java, "message" to MyMessageActivity::class.java,
            "task_result" to TaskAcceptRecordActivity::class.java, "task_share" to InviteFriendActivity::class.java,
            "appeal_task" to MainActivity::class.java
        ).forEach { (act, screen) -> assertEquals(act, screen.name, route("""{"act":"$act"}""").component!!.className) }
        // home and mine open the main screen with a mainEvent extra (tabTaskMain, tabMine). A
        // screen act such as video carries none.
        assertEquals(listOf("tabTaskMain", "tabMine"), listOf("home", "mine").map { route("""{"act":"$it"}""").getStringExtra("mainEvent") })
        assertFalse(route("""{"act":"video"}""").hasExtra("mainEvent"))
        // tl_id 7 becomes task_tag_id and tu_id 70 becomes task_order_id. from_chat is read with
        // default true, so getting false shows it was set.
        val reject = route("""{"act":"task_result_reject","tl_id":7,"tu_id":70}""")
        assertEquals(TaskAuditResultActivity::class.java.name, reject.component!!.className)
        assertEquals(listOf(7, 70), listOf(reject.getIntExtra("task_tag_id", 0), reject.getIntExtra("task_order_id", 0)))
        assertFalse(reject.getBooleanExtra("from_chat", true))
        // tl_praise 3 becomes complete_audit_number and tl_audit 2 becomes await_audit_number,
        // with tl_id 7 as task_tag_id again.
        val check = route("""{"act":"check_task","tl_id":7,"tl_praise":3,"tl_audit":2}""")
        assertEquals(TaskAuditActivity::class.java.name, check.component!!.className)
        assertEquals(listOf(7, 3, 2), listOf("task_tag_id", "complete_audit_number", "await_audit_number").map { check.getIntExtra(it, 0) })
    }
}
