/*
 * Tests the publisher's management screens: the published-task list with its refresh, pin,
 * recommend and audit entries, and the single-task manage screen. It also covers one-by-one order
 * audit with paging, order lists by status, order data export, auto-refresh schedules and buying
 * refresh packages. Small helpers find dialogs by tag, tap or type into a dialog's views, confirm
 * the latest alert-style time picker, read the next started intent, and launch a screen with int
 * extras. Each test waits for the expected backend call, settles, then checks toasts, recorded
 * request fields and intents.
 */
package com.bratelix.hzy.ui.task.release

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.refresh.AutoRefreshActivity
import com.bratelix.hzy.ui.task.refresh.AutoRefreshAdapter
import com.bratelix.hzy.ui.task.refresh.AutoRefreshSettingActivity
import com.bratelix.hzy.ui.task.refresh.RefreshPackageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class TaskManageTest : AppTest() {

    @Before
    fun login() = storedLogin()


    /**
     * Dialogs shown by an activity are looked up in its own fragment manager. Dialogs shown from a
     * fragment, like the list rows' pin dialog, live in that fragment's child manager. Either cast
     * throws if the tag is absent.
     */
    private fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun Fragment.dialog(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun DialogFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Both dialog helpers need the dialog's view to exist, so they are used only after a settle.
     */
    private fun DialogFragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /**
     * Presses the positive button of the most recent AlertDialog, which is how the time pickers
     * are confirmed here. It then drains the main looper so the chosen time reaches the screen
     * before the next check.
     */
    private fun pickTime() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns and consumes the next intent the activity started. Each call sees a different
     * intent, so it is read once per tap.
     */
    private fun started(from: FragmentActivity) = shadowOf(from).nextStartedActivity

    /**
     * Launches cls with each pair added as an int extra.
     */
    private fun <T : FragmentActivity> task(cls: Class<T>, vararg extras: Pair<String, Int>) =
        launch(cls, Intent(app, cls).apply { extras.forEach { (k, v) -> putExtra(k, v) } })

    @Test
    fun myPublishedTasksRefreshPinRecommendAndAudit() {
        val records = launch(TaskReleaseRecordActivity::class.java)
        idleUntil { backend.calls("Taskuser/task").isNotEmpty() }
        settle()
        // The first list request asks for status 1. The fragment tagged f0 holds that first page's
        // list.
        assertEquals("1", backend.calls("Taskuser/task").first().fields["status"])
        val shelved = records.supportFragmentManager.findFragmentByTag("f0") as TaskReleaseRecordFragment
        val list = shelved.requireView().findViewById<RecyclerView>(R.id.taskReleaseRecordRecyclerView)

        list.item(0).findViewById<View>(R.id.refreshLayout).performClick()
        idleUntil { backend.calls("Taskuser/renovate").isNotEmpty() }
        settle()
        // After one refresh of row 0, the toast reports four refreshes left.
        assertEquals("刷新成功!剩余刷新次数4次", toast())

        list.item(0).findViewById<View>(R.id.topLayout).performClick()
        settle()
        val top = shelved.dialog("showTaskTop")
        top.tap(R.id.confirmText)
        // The pin dialog rejects an empty hour and then 0, and accepts 3. With 3 hours the shown
        // cost is 3.00, and the request carries task 601 with hour 3.
        assertEquals("请输入置顶时间", toast())
        top.type(R.id.hourEdit, "0")
        top.tap(R.id.confirmText)
        assertEquals("请输入大于0的置顶时间", toast())
        top.type(R.id.hourEdit, "3")
        assertEquals("3.00", top.requireView().findViewById<TextView>(R.id.moneyText).text.toString())
        top.tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/top").isNotEmpty() }
        settle()
        assertEquals(mapOf("tl_id" to "601", "hour" to "3"), backend.last("Taskuser/top").fields.filterKeys { it == "tl_id" || it == "hour" })
        assertEquals("置顶成功!", toast())
        // After pinning, the row's pin-time text must differ from the not-enabled label, which
        // proves the row was refreshed.
        assertNotEquals("置顶：未开启", list.item(0).findViewById<TextView>(R.id.topTimeText).text.toString())

        list.item(0).findViewById<View>(R.id.recommendLayout).performClick()
        settle()
        // The recommend dialog is confirmed with 2 hours and ends with the recommend-success
        // toast.
        shelved.dialog("showTaskRecommend").type(R.id.hourEdit, "2")
        shelved.dialog("showTaskRecommend").tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/recommend").isNotEmpty() }
        settle()
        assertEquals("推荐成功!", toast())

        // Row 1 has no orders awaiting audit and only produces a toast. Row 0 opens the audit
        // screen with its waiting count of 2.
        list.item(1).findViewById<View>(R.id.awaitAuditLayout).performClick()
        assertEquals("暂时没有待审核的任务做单", toast())
        list.item(0).findViewById<View>(R.id.awaitAuditLayout).performClick()
        val audit = started(records)
        assertEquals(TaskAuditActivity::class.java.name, audit.component!!.className)
        assertEquals(2, audit.getIntExtra("await_audit_number", 0))
        // The audited entry opens the order list with status 2. A plain row tap opens management
        // of task 601.
        list.item(0).findViewById<View>(R.id.auditLayout).performClick()
        assertEquals(2, started(records).getIntExtra("task_be_accept_status", 0))
        list.item(0).performClick()
        assertEquals(601, started(records).getIntExtra("task_tag_id", 0))
    }

    @Test
    fun manageOneTask() {
        val manage = task(TaskReleaseManageActivity::class.java, "task_tag_id" to 601)
        idleUntil { backend.calls("Taskuser/taskdetial").isNotEmpty() }
        settle()
        // The remaining count of 14 comes from the taskdetial answer.
        assertEquals("14", manage.findViewById<TextView>(R.id.taskResidueNumberText).text.toString())
        val operations = manage.findViewById<RecyclerView>(R.id.taskOperationRecyclerView)
        // stop, close, edit, auto_refresh, export_data, share
        operations.item(2).performClick()
        // Editing is refused with a toast while the task is still listed.
        assertEquals("请先下架任务", toast())

        // Closing sends shelf with act 0 and then reloads the task detail. That reload is why the
        // wait is for a second taskdetial call.
        operations.item(1).performClick()
        settle()
        manage.dialog("showTaskClose").tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/taskdetial").size == 2 }
        assertEquals("0", backend.last("Taskuser/shelf").fields["act"])
        settle()
        assertEquals("下架任务成功,24小时后自动退回账户。", toast())

        // Stopping needs its own confirmation dialog and ends with the stop-success toast.
        operations.item(0).performClick()
        settle()
        manage.dialog("showTaskStop").tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/stop").isNotEmpty() }
        settle()
        assertEquals("暂停任务成功", toast())

        manage.findViewById<View>(R.id.addTaskPriceText).performClick()
        settle()
        // The adjust dialog rejects a price of 1.5 as not above the current price. A price of 2
        // with 30 people is accepted and sent as tl_univalence 200 and tl_people 30.
        val adjust = manage.dialog("addTaskPriceOrNumber")
        adjust.type(R.id.priceEdit, "1.5")
        adjust.tap(R.id.adjustText)
        assertEquals("新的单价必须大于原来的单价", toast())
        adjust.type(R.id.priceEdit, "2")
        adjust.type(R.id.numberEdit, "30")
        adjust.tap(R.id.adjustText)
        idleUntil { backend.calls("Taskuser/adjust").isNotEmpty() }
        assertEquals(mapOf("tl_id" to "601", "tl_univalence" to "200", "tl_people" to "30"),
            backend.last("Taskuser/adjust").fields.filterKeys { it.startsWith("tl_") })

        // Rows 3 to 5 open auto-refresh, export and the share dialog. The share dialog appears
        // asynchronously, hence the wait for it.
        operations.item(3).performClick()
        assertEquals(AutoRefreshActivity::class.java.name, started(manage).component!!.className)
        operations.item(4).performClick()
        assertEquals(TaskExportDataActivity::class.java.name, started(manage).component!!.className)
        operations.item(5).performClick()
        idleUntil { manage.supportFragmentManager.findFragmentByTag("taskShareCode") != null }

        // Row 2 of the status list maps to status 5 for the order list.
        manage.findViewById<RecyclerView>(R.id.taskStatusRecyclerView).item(2).performClick()
        assertEquals(5, started(manage).getIntExtra("task_be_accept_status", 0))
        manage.findViewById<View>(R.id.taskInfoLayout).performClick()
        assertEquals(TaskDetailActivity::class.java.name, started(manage).component!!.className)
        manage.findViewById<View>(R.id.toAuditText).performClick()
        assertEquals(TaskAuditActivity::class.java.name, started(manage).component!!.className)
    }

    @Test
    fun auditOrdersOneAtATimeThenTheNextPage() {
        // The audit screen receives the completed and waiting counts as extras. Its first request
        // asks for orders in statuses 1 and 5 together.
        val audit = task(TaskAuditActivity::class.java, "task_tag_id" to 601, "complete_audit_number" to 3, "await_audit_number" to 2)
        idleUntil { backend.calls("Taskuser/dotasks").isNotEmpty() }
        settle()
        assertEquals("1,5", backend.last("Taskuser/dotasks").fields["tu_status"])
        assertEquals("小李", audit.findViewById<TextView>(R.id.userNicknameText).text.toString())
        // Copying the second proof row shows the copied toast.
        audit.findViewById<RecyclerView>(R.id.auditRecyclerView).item(1).findViewById<View>(R.id.acceptContentText).performClick()
        assertEquals("已将文案复制到剪切板", toast())

        // The toolbar action opens an appeal chat for the order currently on screen, 9101.
        audit.findViewById<View>(R.id.toolbarRight).performClick()
        assertEquals(AppealGroupChatActivity::class.java.name, next(audit, AppealGroupChatActivity::class.java).javaClass.name)
        assertEquals("9101", backend.last("Wsscomplaint/make").fields["tu_id"])

        // The next-page answer is installed before rejecting, so the reload after the verdict
        // shows the following order.
        backend.answer("Taskuser/dotasks", TestData.body("Taskuser_dotasks_next"))
        audit.findViewById<View>(R.id.rejectText).performClick()
        settle()
        val reject = audit.dialog("showAuditReject")
        reject.tap(R.id.confirmText)
        assertEquals("请填写驳回原因", toast())
        reject.type(R.id.taskAuditRejectEdit, "截图不全")
        // A reject sends tu_evaluate 4 with the reason, then page 2 is requested. The completed
        // count rises from 3 to 4, and the next order replaces the current one.
        reject.tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/dotasks").size == 2 }
        settle()
        assertEquals(mapOf("tu_id" to "9101", "tu_evaluate" to "4", "tu_evaluate_info" to "截图不全"),
            backend.last("Taskuser/verify").fields.filterKeys { it.startsWith("tu_") })
        assertEquals("2", backend.last("Taskuser/dotasks").fields["page"])
        assertEquals("已审核：4", audit.findViewById<TextView>(R.id.completeAuditNumberText).text.toString())
        assertEquals("小赵", audit.findViewById<TextView>(R.id.userNicknameText).text.toString())

        // With an empty next page, passing order 9102 sends tu_evaluate 1. The screen then
        // finishes with the no-more-orders toast.
        backend.answer("Taskuser/dotasks", """{"info":1,"msg":"","data":[],"callback":""}""")
        audit.findViewById<View>(R.id.passText).performClick()
        settle()
        audit.dialog("showAuditPass").tap(R.id.confirmText)
        idleUntil { audit.isFinishing }
        assertEquals(mapOf("tu_id" to "9102", "tu_evaluate" to "1"), backend.last("Taskuser/verify").fields.filterKeys { it.startsWith("tu_") })
        assertEquals("没有更多做单需要审核！", toast())
    }

    @Test
    fun aTasksOrdersByStatusAndASubmittedProof() {
        // The fixture's status is rewritten to 2 so the rows match the completed list this screen
        // is opened for. Both the screen title and the request's tu_status follow the status
        // extra.
        val done = TestData.body("Taskuser_dotasks").replace("\"tu_status\": 1", "\"tu_status\": 2")
        backend.answer("Taskuser/dotasks", done)
        val orders = task(TaskBeAcceptActivity::class.java, "task_tag_id" to 601, "task_be_accept_status" to 2)
        idleUntil { backend.calls("Taskuser/dotasks").isNotEmpty() }
        settle()
        assertEquals("已完成列表", orders.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("2", backend.last("Taskuser/dotasks").fields["tu_status"])
        orders.findViewById<RecyclerView>(R.id.taskBeAcceptRecyclerView).item(0).performClick()
        val proof = next(orders, TaskAuditDetailActivity::class.java)
        settle()
        assertEquals("小李", proof.findViewById<TextView>(R.id.userNicknameText).text.toString())
        // Copying the second proof row puts that row's shop text on the clipboard.
        proof.findViewById<RecyclerView>(R.id.auditDetailRecyclerView).item(1).findViewById<View>(R.id.acceptContentText).performClick()
        assertEquals("已将文案复制到剪切板", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("李四的店", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // For status 5, a row tap opens the appeal chat with id 66 instead of the proof screen.
        backend.answer("Taskuser/dotasks", done.replace("\"tu_status\": 2", "\"tu_status\": 5"))
        val appeals = task(TaskBeAcceptActivity::class.java, "task_tag_id" to 601, "task_be_accept_status" to 5)
        idleUntil { backend.calls("Taskuser/dotasks").size == 2 }
        settle()
        appeals.findViewById<RecyclerView>(R.id.taskBeAcceptRecyclerView).item(0).performClick()
        val chat = next(appeals, AppealGroupChatActivity::class.java)
        assertEquals(66, chat.intent.getIntExtra(AppealGroupChatActivity.APPEAL_GROUP_CHAT_ID, 0))
    }

    @Test
    fun exportOrderData() {
        val export = task(TaskExportDataActivity::class.java, "task_tag_id" to 601)
        // Export refuses to start without an end time. After one is picked, choosing audited data
        // and the web format opens a browser URL.
        export.findViewById<View>(R.id.confirmText).performClick()
        assertEquals("请选择结束时间", toast())
        export.findViewById<View>(R.id.endTimeLayout).performClick()
        pickTime()
        val end = export.findViewById<TextView>(R.id.endTimeText).text.toString()
        export.findViewById<View>(R.id.haveAuditDataRadio).performClick()
        export.findViewById<View>(R.id.exportWebRadio).performClick()
        export.findViewById<View>(R.id.confirmText).performClick()
        val view = started(export)
        assertEquals(Intent.ACTION_VIEW, view.action)
        val url = view.data!!
        // The URL path ends in /4. Its query carries user 1001, task 601, format 2 and status 2
        // from the two radios, plus the end time exactly as the screen displays it.
        assertEquals("/Taskuser/export/4", url.path)
        assertEquals(listOf("1001", "601", "2", "2", end), listOf("u_id", "tl_id", "format", "status", "end_time").map { url.getQueryParameter(it) })
        // Cancel simply finishes the screen.
        export.findViewById<View>(R.id.cancelText).performClick()
        assertTrue(export.isFinishing)
    }

    @Test
    fun autoRefreshSchedules() {
        val schedules = task(AutoRefreshActivity::class.java, "task_tag_id" to 601)
        idleUntil { backend.calls("Taskuser/refresh").isNotEmpty() }
        settle()
        val list = schedules.findViewById<RecyclerView>(R.id.autoRefreshRecyclerView)
        // The first schedule runs every 30 minutes. Its status toggle asks for confirmation, then
        // sends tru_onoff 0 for schedule 71, after which the row shows the paused label.
        assertEquals("30分钟", list.item(0).text(R.id.frequencyText))
        list.item(0).findViewById<View>(R.id.refreshStatusText).performClick()
        settle()
        schedules.dialog("switchAutoRefresh").tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/onoff_refresh").isNotEmpty() }
        settle()
        assertEquals(mapOf("tru_id" to "71", "tru_onoff" to "0"), backend.last("Taskuser/onoff_refresh").fields.filterKeys { it.startsWith("tru_") })
        assertEquals("暂停中", list.item(0).findViewById<TextView>(R.id.refreshStatusText).text.toString())
        // A long press on row 1 confirms deletion of schedule 72 through the same dialog tag,
        // leaving one schedule in the adapter.
        list.item(1).performLongClick()
        settle()
        schedules.dialog("switchAutoRefresh").tap(R.id.confirmText)
        idleUntil { backend.calls("Taskuser/del_refresh").isNotEmpty() }
        settle()
        assertEquals("72", backend.last("Taskuser/del_refresh").fields["tru_id"])
        assertEquals(listOf("早间刷新"), (list.adapter as AutoRefreshAdapter).data.map { it.tru_name })

        // The settings form checks name, start time, end time and frequency in that order, with
        // one toast per missing field.
        schedules.findViewById<View>(R.id.addAutoRefreshSettingText).performClick()
        val setting = next(schedules, AutoRefreshSettingActivity::class.java)
        val confirm = setting.findViewById<View>(R.id.confirmText)
        confirm.performClick()
        assertEquals("请输入自动刷新的名称", toast())
        setting.findViewById<EditText>(R.id.refreshNameEdit).setText("午间刷新")
        confirm.performClick()
        assertEquals("请选择开始时间", toast())
        setting.findViewById<View>(R.id.startTimeLayout).performClick()
        pickTime()
        confirm.performClick()
        assertEquals("请选择结束时间", toast())
        setting.findViewById<View>(R.id.endTimeLayout).performClick()
        pickTime()
        confirm.performClick()
        assertEquals("请选择刷新频率", toast())
        setting.findViewById<View>(R.id.refreshFrequencyLayout).performClick()
        settle()
        val frequency = setting.dialog("refreshFrequency")
        assertEquals("刷新频率", frequency.requireView().findViewById<TextView>(R.id.selectTitleText).text.toString())
        // The fourth frequency option is sent as tru_rate 10. tru_repeat is sent as 1 without the
        // test touching any repeat control.
        frequency.requireView().findViewById<RecyclerView>(R.id.selectListRecyclerView).item(3).performClick()
        confirm.performClick()
        idleUntil { setting.isFinishing }
        val saved = backend.last("Taskuser/auto_refresh").fields
        assertEquals(listOf("601", "午间刷新", "10", "1"), listOf("tl_id", "tru_name", "tru_rate", "tru_repeat").map { saved[it] })
        assertEquals("设置自动刷新成功!", toast())
        // Opening an existing schedule shows its 30-minute frequency in the settings form.
        list.item(0).performClick()
        assertEquals("30分钟", next(schedules, AutoRefreshSettingActivity::class.java).text(R.id.refreshFrequencyText))
    }

    @Test
    fun buyRefreshPackages() {
        val packages = launch(RefreshPackageActivity::class.java)
        // Confirming before choosing a package gives a toast. The package list request is awaited
        // only after that.
        packages.findViewById<View>(R.id.confirmText).performClick()
        assertEquals("请选择要购买的刷新包", toast())
        idleUntil { backend.calls("Task/refresh_package").isNotEmpty() }
        settle()
        packages.findViewById<RecyclerView>(R.id.refreshPackageRecyclerView).item(1).performClick()
        packages.findViewById<View>(R.id.confirmText).performClick()
        idleUntil { backend.calls("Taskuser/buy_package").isNotEmpty() }
        settle()
        // Package 2 buys 50 refreshes for trc_money 2000. After the purchase, both the stored
        // user's task_renovate and the screen show 55.
        assertEquals(mapOf("trc_id" to "2", "trc_num" to "50", "trc_money" to "2000"),
            backend.last("Taskuser/buy_package").fields.filterKeys { it.startsWith("trc_") })
        assertEquals("购买成功", toast())
        assertEquals(55, MMKVHelper.getUserInfo()!!.task_renovate)
        assertEquals("55次", packages.findViewById<TextView>(R.id.refreshPackageNumberText).text.toString())
    }
}
