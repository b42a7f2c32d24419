/*
 * Exercises the task detail screen from the worker's side. It covers loading a task and its
 * one-time notice, signing up, per-step actions before and after sign-up, proof submission,
 * collecting, messaging the publisher, sharing and reporting. The detail helper launches the
 * screen for tag 501 and returns once the loaded detail object is set. Tests then tap views and
 * check the toast or the fields of the last recorded request. Stub answers such as the underway
 * fixture are installed before launch, because the screen takes its state from its first detail
 * request.
 */
package com.bratelix.hzy.ui.task.detail

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.chat.SingleChatActivity
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.share.TaskShareCodeDialog
import com.bratelix.hzy.ui.task.release.dialog.TaskStepSubmitCollectInfoDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class TaskDetailTest : AppTest() {

    @Before
    fun login() = storedLogin()

    /**
     * Launches the detail screen for tag 501. The receiver lambda runs on the intent, so a test
     * can add extras such as share_id. The helper returns only after mTaskDetail is non-null and
     * pending work has settled.
     */
    private fun detail(intent: Intent.() -> Unit = {}): TaskDetailActivity {
        val activity = launch(TaskDetailActivity::class.java, Intent(app, TaskDetailActivity::class.java).putExtra("task_tag_id", 501).apply(intent))
        idleUntil { activity.mTaskDetail != null }
        settle()
        return activity
    }

    /**
     * Switches the detail answer to the underway fixture, in which step actions are allowed. It
     * must be called before detail(), since the screen reads its state on load.
     */
    private fun underway() = backend.answer("Taskuser/detail", TestData.body("Taskuser_detail_underway"))

    /**
     * Finds a view inside the step row at the given adapter position. The row must already be laid
     * out; otherwise the non-null assertion throws.
     */
    private fun TaskDetailActivity.step(position: Int, id: Int): View =
        findViewById<RecyclerView>(R.id.taskStepRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    @Test
    fun viewATaskAndItsOneTimeNotice() {
        val activity = detail()
        // The tag id from the intent is sent as tl_id on the detail request.
        assertEquals("501", backend.last("Taskuser/detail").fields["tl_id"])
        assertEquals("收藏店铺领红包", activity.text(R.id.taskTitleText))
        assertEquals("悬赏￥1.50", activity.text(R.id.taskPriceText))
        assertEquals("15", activity.text(R.id.residueNumberText))
        assertEquals("1小时", activity.text(R.id.acceptOrderTimeText))
        assertEquals("1天", activity.text(R.id.auditTimeText))
        assertEquals("点击报名", activity.text(R.id.taskStatusText))
        // The default fixture has three steps. Later tests use row 0 as the link or data step, row
        // 1 as the proof-image step and row 2 as the info step.
        assertEquals(3, activity.taskStepAdapter.data.size)

        // The notice dialog opens on the first load. Checking the box and confirming is expected
        // to stick, so a fresh launch at the end finds no notice.
        val notice = activity.supportFragmentManager.findFragmentByTag("task_undertake_notice") as androidx.fragment.app.DialogFragment
        notice.requireView().findViewById<CheckBox>(R.id.noticeCheckBox).isChecked = true
        notice.requireView().findViewById<View>(R.id.confirmText).performClick()
        settle()
        assertNull(detail().supportFragmentManager.findFragmentByTag("task_undertake_notice"))
    }

    @Test
    fun signUpWithTheSharer() {
        // The sharer id is passed through as su_id on the undertake request, together with the
        // stored login's u_id and token. The detail then reloads, which produces the second detail
        // call.
        val activity = detail { putExtra("share_id", 2002) }
        activity.tap(R.id.taskApplyLayout)
        idleUntil { backend.calls("Taskuser/detail").size == 2 }
        assertEquals(mapOf("tl_id" to "501", "su_id" to "2002", "u_id" to "1001", "token" to "tk-1001"), backend.last("Taskuser/undertake").fields)
    }

    @Test
    fun ownTaskCannotBeTaken() {
        // Making the logged-in user 1001 the task's owner blocks sign-up on the client. Only a
        // toast appears, and no undertake request is recorded.
        backend.answer("Taskuser/detail", TestData.body("Taskuser_detail").replace("\"u_id\": 2002", "\"u_id\": 1001"))
        detail().tap(R.id.taskApplyLayout)
        assertEquals("不能接自己的任务", toast())
        assertTrue(backend.calls("Taskuser/undertake").isEmpty())
    }

    @Test
    fun stepsWaitForSignUpThenCopyAndPreview() {
        val before = detail()
        // Before sign-up, a step action is refused with the sign-up-first toast.
        before.step(0, R.id.copyLinkText).performClick()
        assertEquals("请先报名", toast())

        // the first step as a data step: its copy button copies the text the row shows
        backend.answer("Taskuser/detail", TestData.body("Taskuser_detail_underway").replace("\"types\": \"address\"", "\"types\": \"data\""))
        val activity = detail()
        activity.step(0, R.id.copyCopyDataText).performClick()
        assertEquals("已将文案复制到剪切板", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard must hold exactly the text shown in the row's data view.
        assertEquals(activity.step(0, R.id.copyDataText).let { (it as TextView).text }, clipboard.primaryClip!!.getItemAt(0).text)
        // Tapping step 1's reference image opens the photo browser dialog tagged photoBrowse.
        activity.step(1, R.id.submitReferDiagramImage).performClick()
        settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("photoBrowse") as? PhotoBrowseDialog)
    }

    @Test
    fun submitProofImageAndInfo() {
        underway()
        val activity = detail()
        // Submission is checked in step order, so the missing proof image is reported first.
        activity.tap(R.id.taskApplyLayout)
        assertEquals("请上传验证图", toast())

        // pick the proof image: the system picker answers with a file
        activity.step(1, R.id.submitDiagramText).performClick()
        settle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("selectPhoto") as SelectPhotoDialogFragment
        sheet.requireView().findViewById<View>(R.id.pickText).performClick()
        // The picked file holds three known bytes so the upload body is predictable. The bytes 1,
        // 2, 3 base64-encode to AQID, which follows the JPEG data-URI prefix.
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Waiting until step 1's task field is non-empty ties completion to the upload result
        // being written into that step.
        idleUntil { activity.taskStepAdapter.data[1].task.isNotEmpty() }
        assertEquals("data:image/jpeg;base64,AQID", backend.last("Images/upload").fields["imgs"])

        // Once the image is present, the next gap reported is the missing info step.
        activity.tap(R.id.taskApplyLayout)
        assertEquals("请填写验证信息", toast())
        activity.step(2, R.id.submitCollectInfoText).performClick()
        settle()
        // The info dialog stores the typed nickname on step 2. The finish request later sends it
        // as nick.
        val info = activity.supportFragmentManager.findFragmentByTag("taskStepSubmitCollectInfo") as TaskStepSubmitCollectInfoDialog
        info.requireView().findViewById<EditText>(R.id.submitCollectInfoEdit).setText("小鸭的昵称")
        info.requireView().findViewById<View>(R.id.submitText).performClick()
        settle()

        activity.tap(R.id.taskApplyLayout)
        // The finish request carries an image URL rather than the base64 data, plus the order id
        // 9001 from the underway fixture.
        idleUntil { backend.calls("Taskuser/finish").isNotEmpty() }
        val fields = backend.last("Taskuser/finish").fields
        assertEquals("http://127.0.0.1/img/proof1.png", fields["img1"])
        assertEquals("小鸭的昵称", fields["nick"])
        assertEquals("9001", fields["tu_id"])
    }

    @Test
    fun collectTheTask() {
        // One tap on the collect control should send a single collection request for task 501 with
        // mtc_status 1.
        detail().tap(R.id.taskCollectText)
        idleUntil { backend.calls("Taskshop/collection").isNotEmpty() }
        assertEquals("501", backend.last("Taskshop/collection").fields["tl_id"])
        assertEquals("1", backend.last("Taskshop/collection").fields["mtc_status"])
    }

    @Test
    fun messageThePublisher() {
        // Messaging is refused before sign-up. The second attempt runs with the underway fixture
        // and a stored user whose task_renown is 300.
        detail().tap(R.id.taskMessageText)
        assertEquals("请先报名", toast())
        MMKVHelper.userInfo = TestData.user().copy(task_renown = 300)
        underway()
        // The chat stub answers chat creation with mc_id 77, which becomes the single_chat_id
        // extra. The recorded intention must carry the publisher id 2002 as du_id.
        backend.answerChat(
            "mychat_create_2",
            """{"callback":"makeMychat","info":1,"msg":"","data":{"smc_id":1,"du_id":"2002","u_id":1001,"u_img":"","u_nickname":"发单小王","mc_id":77,"mc_time":0,"mc_key":"k77","mc_con":"","mc_msg":0}}"""
        )
        val activity = detail()
        activity.tap(R.id.taskMessageText)
        val chat = next(activity, SingleChatActivity::class.java)
        assertEquals(77, chat.intent.getIntExtra("single_chat_id", 0))
        assertEquals(2002, backend.chatIntentions("mychat_create_2").last()["du_id"].asInt)
    }

    @Test
    fun shareTheTaskCode() {
        // Sharing runs with cur_task_share set to 1 on the stored user. The code shown in the
        // dialog comes from the Share/token answer and contains SHARE501.
        MMKVHelper.userInfo = TestData.user().copy(cur_task_share = 1)
        val activity = detail()
        activity.tap(R.id.taskShareLayout)
        idleUntil { backend.calls("Share/token").isNotEmpty() }
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("taskShareCode") as TaskShareCodeDialog
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.shareCodeText).text.contains("SHARE501"))
        // The WeChat button puts text containing the same code on the clipboard.
        dialog.requireView().findViewById<View>(R.id.toWeChatText).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("SHARE501"))
    }

    @Test
    fun reportTheTask() {
        val activity = detail()
        // The toolbar's right action opens the report screen for this task.
        activity.findViewById<View>(R.id.toolbarRight).performClick()
        val report = next(activity, TaskReportActivity::class.java)
        // Submitting without a reason is refused. Picking the first reason is sent as hpf_type 3
        // along with tl_id 501, and the screen finishes after the feedback request.
        report.findViewById<View>(R.id.submitText).performClick()
        assertEquals("请选择反馈类型", toast())
        report.findViewById<RecyclerView>(R.id.reportReasonRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        report.findViewById<EditText>(R.id.weChatAccountEdit).setText("wx_duck01")
        report.findViewById<View>(R.id.submitText).performClick()
        idleUntil { report.isFinishing }
        assertEquals("3", backend.last("Problem/feedback").fields["hpf_type"])
        assertEquals("501", backend.last("Problem/feedback").fields["tl_id"])
    }
}
