/*
 * Drives the worker-side task screens through Robolectric against the stubbed backend: a
 * publisher's shop page, the accepted-order records, a rejected audit result with its appeal, and
 * the tutorial video. Each test launches an activity and waits on the backend call log for the
 * expected request. It then settles and asserts on views, recorded request fields and the next
 * started activity. Stub answers are swapped with backend.answer before the launch that should see
 * them. An answer set after a screen has loaded only shows up in that screen's later reloads.
 */
package com.bratelix.hzy.ui.task

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordActivity
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordFragment
import com.bratelix.hzy.ui.task.accept.TaskAuditResultActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.detail.TaskVideoActivity
import com.bratelix.hzy.ui.task.shop.TaskCollectActivity
import com.bratelix.hzy.ui.task.shop.TaskShopActivity
import com.bratelix.hzy.ui.task.shop.TaskShopFollowActivity
import com.bratelix.hzy.ui.task.shop.TaskShopShieldActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TaskOrdersTest : AppTest() {

    /**
     * Every test runs as the stored logged-in user. The owner-mode checks below depend on that
     * user's id being 1001, the id the other task tests also send as u_id.
     */
    @Before
    fun login() = storedLogin()


    @Test
    fun aPublishersShopFollowBlockAndLists() {
        // Shop 2002 belongs to another user, so the follow control should be visible and the
        // owner-only links hidden.
        val shop = launch(TaskShopActivity::class.java, Intent(app, TaskShopActivity::class.java).putExtra("task_shop_id", 2002))
        idleUntil { backend.calls("Taskshop/tasks").isNotEmpty() }
        settle()
        // The shop id goes from the int intent extra to the detail request as a string field.
        assertEquals("2002", backend.last("Taskshop/detail").fields["shop_id"])
        assertEquals("发单小王", shop.findViewById<TextView>(R.id.userNameText).text.toString())
        assertTrue(shop.findViewById<View>(R.id.shopFollowLayout).isShown)
        assertFalse(shop.findViewById<View>(R.id.myFollowShopText).isShown)
        shop.findViewById<View>(R.id.shopFollowLayout).performClick()
        idleUntil { backend.calls("Taskshop/follow").isNotEmpty() }
        settle()
        assertEquals("关注店铺成功！", toast())
        shop.findViewById<View>(R.id.shopShieldLayout).performClick()
        idleUntil { backend.calls("Taskshop/shield").isNotEmpty() }
        settle()
        assertEquals("屏蔽店铺成功！", toast())
        // Tapping the first task in the shop list opens its detail screen. The intent is read from
        // the shadow, so the detail screen is never actually started.
        shop.findViewById<RecyclerView>(R.id.shopTaskRecyclerView).item(0).performClick()
        assertEquals(TaskDetailActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)

        // Rewriting u_id to 1001 makes the same shop fixture belong to the logged-in user, which
        // switches the page into owner mode. The answer has to be installed before the second
        // launch so that its detail request receives it.
        backend.answer("Taskshop/detail", TestData.body("Taskshop_detail").replace("\"u_id\": 2002", "\"u_id\": 1001"))
        val mine = launch(TaskShopActivity::class.java, Intent(app, TaskShopActivity::class.java).putExtra("task_shop_id", 1001))
        // The count is 2, not 1, because the first launch already made one detail call.
        idleUntil { backend.calls("Taskshop/detail").size == 2 }
        settle()
        assertFalse(mine.findViewById<View>(R.id.shopFollowLayout).isShown)
        mine.findViewById<View>(R.id.myFollowShopText).performClick()
        next(mine, TaskShopFollowActivity::class.java)
        // The follow list is built as its own activity so its adapter can be inspected directly.
        // The default myfollow answer gives it one followed shop.
        val follows = Robolectric.buildActivity(TaskShopFollowActivity::class.java).setup()
        val followList = follows.get().findViewById<RecyclerView>(R.id.shopFollowRecyclerView).adapter as BaseQuickAdapter<*, *>
        idleUntil { followList.data.size == 1 }
        // Swapping to an empty answer and cycling pause/resume checks two things: the list reloads
        // on resume, and it replaces its data rather than appending, since one item drops to none.
        backend.answer("Taskshop/myfollow", """{"info":1,"msg":"","data":[],"callback":""}""")
        follows.pause().resume()
        idleUntil { followList.data.isEmpty() }
        mine.findViewById<View>(R.id.myShieldShopText).performClick()
        next(mine, TaskShopShieldActivity::class.java)
        mine.findViewById<View>(R.id.myCollectTaskText).performClick()
        next(mine, TaskCollectActivity::class.java)
        // By the end, each owner link must have fetched its own list at least once.
        idleUntil { listOf("Taskshop/myfollow", "Taskshop/myshield", "Taskshop/mycollect").all { backend.calls(it).isNotEmpty() } }
    }

    @Test
    fun myAcceptedTasksContinueAndAbandon() {
        // The records screen loads from Taskuser/work. Its list lives inside a fragment, so rows
        // are reached through that fragment's view.
        val records = launch(TaskAcceptRecordActivity::class.java)
        idleUntil { backend.calls("Taskuser/work").isNotEmpty() }
        settle()
        val fragment = records.supportFragmentManager.fragments.filterIsInstance<TaskAcceptRecordFragment>().first()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.taskAcceptRecordRecyclerView)
        // The commit button on row 0 reopens the detail screen and passes the order id 9001 as an
        // int extra.
        list.item(0).findViewById<View>(R.id.taskCommitText).performClick()
        val open = shadowOf(records).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, open.component!!.className)
        assertEquals(9001, open.getIntExtra("task_order_id", 0))
        // Tapping row 1 as a whole opens the audit result screen instead of the detail screen.
        list.item(1).performClick()
        assertEquals(TaskAuditResultActivity::class.java.name, shadowOf(records).nextStartedActivity.component!!.className)

        list.item(0).findViewById<View>(R.id.taskAbandonText).performClick()
        idleUntil { backend.calls("Taskuser/renounce").isNotEmpty() }
        // The filter keeps fields starting with "t" but drops token, so only tl_id 501 and tu_id
        // 9001 from row 0 are compared.
        assertEquals(mapOf("tl_id" to "501", "tu_id" to "9001"), backend.last("Taskuser/renounce").fields.filterKeys { it.startsWith("t") && it != "token" })
    }

    @Test
    fun aRejectedSubmissionShowsWhyAndAppeals() {
        // The rejected fixture must be answered before launch, so that the first detail load
        // already carries the reject reason.
        backend.answer("Taskuser/detail", TestData.body("Taskuser_detail_rejected"))
        val result = launch(
            TaskAuditResultActivity::class.java,
            Intent(app, TaskAuditResultActivity::class.java).putExtra("task_tag_id", 502).putExtra("task_order_id", 9002)
        )
        idleUntil { backend.calls("Taskuser/detail").isNotEmpty() }
        settle()
        // The reason is shown with its label prefix, and the result list has the two rows of the
        // rejected fixture.
        assertEquals("驳回原因：截图不清晰", result.findViewById<TextView>(R.id.rejectText).text.toString())
        assertEquals(2, result.findViewById<RecyclerView>(R.id.auditResultRecyclerView).adapter!!.itemCount)
        result.findViewById<View>(R.id.appealLayout).performClick()
        val chat = next(result, AppealGroupChatActivity::class.java)
        // The complaint is created from the intent extras, tag 502 and order 9002. The chat id 66
        // in the answer is handed on to the chat screen.
        assertEquals(mapOf("tl_id" to "502", "tu_id" to "9002"), backend.last("Wsscomplaint/make").fields.filterKeys { it != "u_id" && it != "token" })
        assertEquals(66, chat.intent.getIntExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_ID, 0))
    }

    @Test
    fun theNewUserTutorialVideo() {
        // Playback starts from the fixed new-user URL as soon as the screen is set up.
        val video = launch(TaskVideoActivity::class.java)
        val view = video.findViewById<VideoView>(R.id.taskVideoView)
        assertEquals(HttpConstant.taskNewUserVideoUrl, shadowOf(view).videoPath)
        assertTrue(view.isPlaying)
        val replay = video.findViewById<View>(R.id.repeatWatchLayout)
        assertEquals(View.GONE, replay.visibility)
        // Calling the stored completion listener by hand simulates the end of playback. The replay
        // control appears only after it, and tapping replay hides it again.
        shadowOf(view).onCompletionListener.onCompletion(null)
        assertEquals(View.VISIBLE, replay.visibility)
        replay.performClick()
        assertEquals(View.GONE, replay.visibility)
    }
}
