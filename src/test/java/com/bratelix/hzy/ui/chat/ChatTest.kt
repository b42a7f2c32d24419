/*
 * Exercises the chat screens through the backend's chat connection and its HTTP calls, with a
 * stored login. backend.chatIntentions(name) lists the JSON of each frame the app sent for that
 * intention. answerChat sets the frame the backend replies with, and pushChat sends a frame the
 * app did not ask for. Answers arrive off the main thread, so the tests poll with idleUntil and
 * then settle before they read adapters, dialogs or toasts. frame() and message() build the
 * frames, so their field names are what the app's parsing must accept. AppTest.stopBackend stops
 * the chat connection after each test.
 */
package com.bratelix.hzy.ui.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.task.accept.TaskAuditResultActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.user.message.MessageActivity
import com.bratelix.hzy.ui.user.message.MessageAdapter
import com.bratelix.hzy.ui.user.message.MyMessageActivity
import com.bratelix.hzy.ui.user.setting.BusinessActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ChatTest : AppTest() {

    @Before
    fun login() = storedLogin()

    /**
     * data is pasted in raw, so callers must pass JSON text, either an object or a quoted value.
     */
    private fun frame(callback: String, data: String) = """{"callback":"$callback","info":1,"msg":"","data":$data}"""

    /**
     * content and imageKey go in unescaped, so a quote in either one breaks the JSON. from becomes
     * su_id: message(506, 1101, "…") is message 506 sent by user 1101 to u_id 1001 in chat 77.
     */
    private fun message(id: Int, from: Int, content: String, type: Int = 1, imageKey: String = "") =
        """{"mc_id":77,"mcm_con":"$content","mcm_id":$id,"mcm_read":0,"mcm_time":1765000500,"mcm_type":$type,"smc_id":"77","su_id":$from,"u_id":1001,"mc_key":"k77","img_key":"$imageKey","u_img":"","u_nickname":""}"""

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun Activity.send(text: String) {
        findViewById<EditText>(R.id.inputEdit).setText(text)
        findViewById<View>(R.id.sendMessageText).performClick()
    }

    /**
     * Opens group 66 for appeal 33 on task 502 in the given role. It returns after the history
     * request complaintgroup_msg_2 has gone out and its answer has settled.
     */
    private fun appealChat(type: Int) = launch(
        AppealGroupChatActivity::class.java,
        Intent(app, AppealGroupChatActivity::class.java).putExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_ID, 66)
            .putExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_TYPE, type).putExtra("appeal_id", 33).putExtra("task_tag_id", 502)
    ).also { idleUntil { backend.chatIntentions("complaintgroup_msg_2").isNotEmpty() } ; settle() }

    @Test
    fun privateChatListLiveUpdatesAndDelete() {
        val chats = launch(SingleChatListActivity::class.java)
        val list = chats.findViewById<RecyclerView>(R.id.singleChatListRecyclerView)
        val adapter = list.adapter as SingleChatListAdapter
        // Two chats load from the first page request, which carries page 1.
        idleUntil { adapter.data.size == 2 }
        assertEquals(1, backend.chatIntentions("mychat_li_2").single()["page"].asInt)

        // Changing mc_id to 78 aims the frame at the other listed chat. Its text and local unread
        // count update while the list stays at two rows.
        backend.pushChat(frame("newMychatMsg", message(506, 1101, "在吗").replace("\"mc_id\":77", "\"mc_id\":78")))
        idleUntil { adapter.data.any { it.mc_id == 78 && it.localUnreadCount == 1 } }
        assertEquals("在吗", adapter.data.first { it.mc_id == 78 }.mc_con)
        // A new chat, 79, is added as a third row at the top, so first() is chat 79.
        backend.pushChat(frame("newMychat", """{"smc_id":79,"du_id":"1102","u_id":1001,"u_img":"","u_nickname":"小赵","mc_id":79,"mc_time":1765000600,"mc_key":"k79","mc_con":"你好","mc_msg":1}"""))
        idleUntil { adapter.data.size == 3 }
        assertEquals(79, adapter.data.first().mc_id)

        // With 79 now at position 0, row 1 is chat 78. That is why the delete request carries key
        // k78.
        list.row(1).performLongClick()
        settle()
        (chats.supportFragmentManager.findFragmentByTag("showDeleteChat") as DialogFragment).requireView().findViewById<View>(R.id.confirmText).performClick()
        idleUntil { adapter.data.size == 2 }
        assertEquals("k78", backend.chatIntentions("mychat_del_2").single()["mc_key"].asString)
        assertEquals("已删除聊天", toast())
    }

    @Test
    fun oneToOneChat() {
        // Seeds an unread count of 2 for chat 77. Opening that chat must reset it to 0 before any
        // message loads.
        MMKVHelper.singleChatUnreadMessageList = ChatUnreadMessageList(mutableListOf(ChatUnreadMessage(77, 2, "截图已经上传了", 1765000300)))
        val chat = launch(
            SingleChatActivity::class.java,
            Intent(app, SingleChatActivity::class.java).putExtra("single_chat_id", 77).putExtra("single_chat_key", "k77")
                .putExtra("receiver_user_id", "2002").putExtra("receiver_nickname", "发单小王")
        )
        assertEquals(0, MMKVHelper.singleChatUnreadMessageList!!.chatUnreadMessageList.single().unreadCount)
        val list = chat.findViewById<RecyclerView>(R.id.singleChatRecyclerView)
        val adapter = list.adapter as ChatMessageAdapter
        // Three messages load, and the stored unread message comes last.
        idleUntil { adapter.data.size == 3 }
        assertEquals(listOf("你好", "请问审核要多久", "截图已经上传了"), adapter.data.map { it.content })

        // The second history request pages back with delimit 501. Its empty list produces the
        // no-more-history toast.
        backend.answerChat("mychat_msg_2", frame("mychatMsgList", """{"list":[]}"""))
        chat.findViewById<SmartRefreshLayout>(R.id.singleChatRefreshLayout).autoRefresh()
        idleUntil { backend.chatIntentions("mychat_msg_2").size == 2 }
        settle()
        assertEquals(501, backend.chatIntentions("mychat_msg_2").last()["delimit"].asInt)
        assertEquals("没有更多聊天记录了", toast())

        // Empty input is refused with a toast and sends no frame. The later single() on
        // mychat_send_2 depends on that.
        chat.send("")
        assertEquals("请输入内容后再提交", toast())
        // The answer is set before sending, so the echoed mychatMsg appends the sent text as row
        // 4. The pushed newMychatMsg from 2002 then becomes row 5.
        backend.answerChat("mychat_send_2", frame("mychatMsg", message(507, 1001, "收到")))
        chat.send("收到")
        idleUntil { adapter.data.size == 4 }
        backend.pushChat(frame("newMychatMsg", message(508, 2002, "好的")))
        idleUntil { adapter.data.size == 5 }
        assertEquals("收到", backend.chatIntentions("mychat_send_2").single()["mcm_con"].asString)
        assertEquals(listOf("收到", "好的"), adapter.data.takeLast(2).map { it.content })
        // An older message, 500, is put in front, so the two newest rows move to positions 4 and
        // 5.
        backend.answerChat("mychat_msg_2", frame("mychatMsgList", """{"list":[${message(500, 2002, "早")}]}"""))
        chat.findViewById<SmartRefreshLayout>(R.id.singleChatRefreshLayout).autoRefresh()
        idleUntil { adapter.data.size == 6 }
        assertEquals(listOf("早", "收到", "好的"), adapter.data.let { listOf(it.first(), it[4], it[5]) }.map { it.content })

        // Position 5 is the received message from 2002. Long-pressing its content copies it and
        // shows a toast.
        list.scrollToPosition(5)
        settle(50)
        list.row(5).findViewById<View>(R.id.receiveMessageContentText).performLongClick()
        assertEquals("已将内容复制到剪切板", toast())

        // No reply frame is set for the image send here. The test pushes it below, once img_key
        // can be read from the sent frame.
        backend.answerChat("mychat_send_2")
        chat.findViewById<View>(R.id.selectImage).performClick()
        settle()
        (chat.supportFragmentManager.findFragmentByTag("selectPhoto") as SelectPhotoDialogFragment).requireView().findViewById<View>(R.id.pickText).performClick()
        pickImage(chat, "chat.png")
        idleUntil { backend.chatIntentions("mychat_send_2").size == 2 }
        val sent = backend.chatIntentions("mychat_send_2").last()
        assertEquals(2, sent["mcm_type"].asInt)
        assertTrue(adapter.data.last().imageSendLoading)
        // The pushed mychatMsg carries the same img_key as the sent frame. It clears the loading
        // flag on the existing row rather than adding one, so the count stays at 7.
        backend.pushChat(frame("mychatMsg", message(509, 1001, "https://img.example/1.png", 2, sent["img_key"].asString)))
        idleUntil { !adapter.data.last().imageSendLoading }
        assertEquals(7, adapter.data.size)
        // Message 499 goes in front, giving 8 rows, and the image row (type 2) is still last.
        backend.answerChat("mychat_msg_2", frame("mychatMsgList", """{"list":[${message(499, 2002, "在吗")}]}"""))
        chat.findViewById<SmartRefreshLayout>(R.id.singleChatRefreshLayout).autoRefresh()
        idleUntil { adapter.data.size == 8 }
        assertEquals("在吗", adapter.data.first().content)
        assertEquals(2, adapter.data.last().type)

        // The toolbar's right button opens a screen for this chat, carrying single_chat_id 77.
        chat.findViewById<View>(R.id.toolbarRight).performClick()
        assertEquals(77, shadowOf(chat).nextStartedActivity.getIntExtra("single_chat_id", 0))
    }

    @Test
    fun reportAChat() {
        val report = launch(ReportChatActivity::class.java, Intent(app, ReportChatActivity::class.java).putExtra("single_chat_id", 77))
        val list = report.findViewById<RecyclerView>(R.id.reportReasonRecyclerView)
        // Three reasons load. Submitting with none chosen only shows a toast.
        idleUntil { list.adapter!!.itemCount == 3 }
        report.findViewById<View>(R.id.submitText).performClick()
        assertEquals("请选择需要举报的原因", toast())
        settle(50)
        // Choosing row 1 sends mct_id 2 along with chat id 77, and the screen finishes after the
        // answer.
        list.row(1).performClick()
        report.findViewById<View>(R.id.submitText).performClick()
        idleUntil { report.isFinishing }
        val sent = backend.chatIntentions("mychat_report_2").single()
        assertEquals(listOf(77, 2), listOf(sent["mc_id"].asInt, sent["mct_id"].asInt))
        assertEquals("举报成功,感谢您的反馈!", toast())
    }

    @Test
    fun appealGroupChat() {
        val chat = appealChat(AppealGroupChatActivity.APPEAL)
        // appeal_id 33 is sent as tc_id to Wsscomplaint/tcid. The title is built from task tag
        // 502.
        assertEquals("33", backend.last("Wsscomplaint/tcid").fields["tc_id"])
        assertEquals("[502]申诉", chat.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val history = backend.chatIntentions("complaintgroup_msg_2").single()
        assertEquals(listOf(66, 33), listOf(history["mg_id"].asInt, history["tc_id"].asInt))
        val adapter = chat.findViewById<RecyclerView>(R.id.appealGroupChatRecyclerView).adapter as ChatMessageAdapter
        // The group history gives three messages, each named by the sender's role.
        assertEquals(listOf("接单人", "发单人", "客服"), adapter.data.map { it.nickname })

        chat.send("请客服处理")
        idleUntil { backend.chatIntentions("complaintmsg_send_2").isNotEmpty() }
        assertEquals("请客服处理", backend.chatIntentions("complaintmsg_send_2").single()["cm_con"].asString)

        chat.findViewById<View>(R.id.groupChatMemberImage).performClick()
        val members = next(chat, AppealGroupChatMemberActivity::class.java)
        settle()
        val memberList = members.findViewById<RecyclerView>(R.id.groupChatMemberRecyclerView)
        assertEquals(3, memberList.adapter!!.itemCount)
        chat.findViewById<View>(R.id.lookTaskText).performClick()
        // lookTask opens TaskDetailActivity for tag 502. taskOrderDetail opens the audit result
        // for order 9002, which comes from the backend's appeal data.
        assertEquals(502, shadowOf(chat).nextStartedActivity.also { assertEquals(TaskDetailActivity::class.java.name, it.component!!.className) }.getIntExtra("task_tag_id", 0))
        chat.findViewById<View>(R.id.taskOrderDetailText).performClick()
        val order = shadowOf(chat).nextStartedActivity
        assertEquals(TaskAuditResultActivity::class.java.name, order.component!!.className)
        assertEquals(9002, order.getIntExtra("task_order_id", 0))
    }

    @Test
    fun supportReviewsAnAppealFromMyMessages() {
        val messages = launch(MyMessageActivity::class.java)
        messages.findViewById<View>(R.id.appealGroupChatText).performClick()
        idleUntil { messages.supportFragmentManager.findFragmentByTag("appealGroupChat") != null }
        settle()
        val groups = (messages.supportFragmentManager.findFragmentByTag("appealGroupChat") as DialogFragment).requireView()
        // the second group is between 2002 and 1101, so the signed-in 1001 is its customer service
        groups.findViewById<RecyclerView>(R.id.selectListRecyclerView).item(1).performClick()
        // The chosen group, 67, opens in the CUSTOMER_SERVICE role.
        val chat = next(messages, AppealGroupChatActivity::class.java)
        assertEquals(AppealGroupChatActivity.CUSTOMER_SERVICE, chat.intent.getIntExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_TYPE, 0))
        assertEquals(67, chat.intent.getIntExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_ID, 0))
        idleUntil { backend.calls("Wsscomplaint/tcid").isNotEmpty() }
        settle()
        // The review button is visible once the tcid answer has settled in this role.
        assertTrue(chat.findViewById<View>(R.id.reviewAppealText).isShown)
        chat.findViewById<View>(R.id.reviewAppealText).performClick()
        val review = next(chat, ReviewAppealActivity::class.java)
        val appellant = review.findViewById<View>(R.id.appealUserLayout)
        val other = review.findViewById<View>(R.id.beAppealUserLayout)
        // The appellant starts out selected. Tapping the other side moves the selection.
        assertTrue(appellant.isSelected)
        other.performClick()
        assertTrue(other.isShown && other.isSelected)
        assertFalse(appellant.isSelected)
        review.findViewById<View>(R.id.commonLevelRadio).performClick()
        review.findViewById<View>(R.id.commitReviewResultText).performClick()
        idleUntil { review.isFinishing }
        assertEquals("审核成功", toast())
        // The intervene call carries tc_id 34 from this group's appeal, along with the chosen side
        // and level as tc_status 2 and tc_level 2.
        assertEquals(mapOf("tc_id" to "34", "tc_status" to "2", "tc_level" to "2"),
            backend.last("Wsscomplaint/intervene").fields.filterKeys { it.startsWith("tc_") })
    }

    @Test
    fun customerServiceFromMyMessages() {
        val messages = launch(MyMessageActivity::class.java)
        messages.findViewById<View>(R.id.customerServiceText).performClick()
        val business = next(messages, BusinessActivity::class.java)
        business.findViewById<View>(R.id.onlineCustomerServiceLayout).performClick()
        val chat = next(business, SingleChatActivity::class.java)
        // Online customer service creates a chat with types 1. The chat id 90 from the answer is
        // passed on to SingleChatActivity.
        assertEquals(1, backend.chatIntentions("mychat_create_2").single()["types"].asInt)
        assertEquals(90, chat.intent.getIntExtra(SingleChatActivity.SINGLE_CHAT_ID, 0))
    }

    @Test
    fun notificationListsByType() {
        val messages = launch(MyMessageActivity::class.java)
        messages.findViewById<View>(R.id.acceptMessageText).performClick()
        val list = next(messages, MessageActivity::class.java)
        idleUntil { backend.calls("Wssmsg/system").isNotEmpty() }
        settle()
        // The accept-notice entry opens MessageActivity with its own title. The first
        // Wssmsg/system request sends msm_form 2 and delimit 0.
        assertEquals("接单通知", list.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(mapOf("msm_form" to "2", "delimit" to "0"), backend.last("Wssmsg/system").fields.filterKeys { it == "msm_form" || it == "delimit" })
        val adapter = list.findViewById<RecyclerView>(R.id.messageRecyclerView).adapter as MessageAdapter
        assertEquals(listOf("任务审核通过", "任务被接单"), adapter.data.map { it.msm_title })
        // Loading more sends a second request with delimit 309, taken from the loaded items.
        adapter.loadMoreModule.loadMoreToLoading()
        idleUntil { backend.calls("Wssmsg/system").size == 2 }
        assertEquals("309", backend.last("Wssmsg/system").fields["delimit"])
    }
}
