/*
 * Covers publishing a task. This includes choosing a type from the main screen's release dialog,
 * filling the form, adding steps through a popup and step dialogs, and the validation toasts in
 * the order the form raises them. It also covers the publish-notice confirmation, publishing from
 * the preview, balance and quota failures, and editing an existing task. The helpers chain
 * together: chooseType yields the intent the type dialog starts, release launches the form with
 * it, fill and addLink supply the minimum content, and confirmNotice accepts the notice and waits
 * for the issue request. Assertions read the issue request's fields and the dialogs or screens
 * that follow.
 */
package com.bratelix.hzy.ui.task.release

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.AppTest
import com.bratelix.hzy.R
import com.bratelix.hzy.TestData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.ui.task.release.dialog.TaskReleaseDialog
import com.bratelix.hzy.ui.user.vip.VipCenterActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

class PublishTest : AppTest() {

    @Before
    fun login() = storedLogin()

    private fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /**
     * Opens the main screen, taps release, waits for the type dialog and taps the type row at the
     * given position. It returns the intent that tap started, or null if none was started.
     */
    private fun chooseType(position: Int): Intent? {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.releaseTaskText).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("taskRelease") != null }
        settle()
        (main.dialog("taskRelease") as TaskReleaseDialog).requireView().findViewById<RecyclerView>(R.id.taskTypeRecyclerView)
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun release(position: Int) = launch(TaskReleaseActivity::class.java, chooseType(position)!!)

    private fun TaskReleaseActivity.fill() {
        findViewById<EditText>(R.id.taskTitleEdit).setText("收藏店铺")
        findViewById<EditText>(R.id.taskNameEdit).setText("店铺收藏")
        findViewById<EditText>(R.id.taskExplainEdit).setText("打开链接收藏店铺并截图")
        findViewById<EditText>(R.id.taskPriceEdit).setText("1")
        findViewById<EditText>(R.id.taskNumberEdit).setText("10")
    }

    /**
     * Opens the step-type popup and takes it from the latest popup window. The popup's list is
     * measured and laid out by hand so that view holders exist. The row is found by the type
     * string's index in the adapter data; an unknown type gives -1, and the non-null assertion
     * then fails.
     */
    private fun TaskReleaseActivity.addStep(type: String) {
        findViewById<View>(R.id.addTaskStepText).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as TaskStepAddPopWindow
        val types = popup.contentView.findViewById<RecyclerView>(R.id.taskStepAddRecyclerView)
        types.measure(0, 0); types.layout(0, 0, 1000, 1000)
        types.findViewHolderForAdapterPosition((types.adapter as TaskStepAddAdapter).data.indexOf(type))!!.itemView.performClick()
        settle()
    }

    /**
     * Adds an address step. The newest fragment is taken to be the link dialog that the step
     * opened, and its add button commits the typed link.
     */
    private fun TaskReleaseActivity.addLink() {
        addStep("address")
        val link = supportFragmentManager.fragments.last() as DialogFragment
        link.requireView().findViewById<EditText>(R.id.taskStepLinkEdit).setText("https://shop.example/item/77")
        link.requireView().findViewById<View>(R.id.addText).performClick()
        settle()
    }

    private fun TaskReleaseActivity.apply() = findViewById<View>(R.id.taskReleaseApplyLayout).performClick()

    /**
     * Settles first so the notice dialog exists, confirms it, then waits for the issue request and
     * settles again so the result dialog is shown.
     */
    private fun TaskReleaseActivity.confirmNotice() {
        settle()
        dialog("showTaskReleaseOrEdit").requireView().findViewById<View>(R.id.confirmText).performClick()
        idleUntil { backend.calls("Taskuser/issue").isNotEmpty() }
        settle()
    }

    @Test
    fun chooseATypeUnlessRiskControlled() {
        // Position 1 maps to type id 2. Reading task_edit with a default of true and getting false
        // shows the extra is present and set to false.
        val intent = chooseType(1)!!
        assertEquals(2, intent.getParcelableExtra<TaskType>("task_type")!!.tt_id)
        assertTrue(!intent.getBooleanExtra("task_edit", true))

        // With u_risk_manag set to 2 on the stored user, tapping a type is refused with the
        // risk-control toast.
        MMKVHelper.userInfo = TestData.user().copy(u_risk_manag = 2)
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.releaseTaskText).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("taskRelease") != null }
        settle()
        (main.dialog("taskRelease") as TaskReleaseDialog).requireView().findViewById<RecyclerView>(R.id.taskTypeRecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("您涉嫌恶意审核做单，账号已被风控，暂不能发布任务，请联系管理员解除风控", toast())
    }

    @Test
    fun fillInStepsAndPublish() {
        val release = release(0)
        release.apply()
        assertEquals("请填写任务标题", toast())
        release.fill()
        // Unit price 1 and quantity 10 give a prepay of 11.00, which is 1.00 above the plain
        // product of 10.00 for these inputs.
        assertEquals("11.00", release.findViewById<TextView>(R.id.prepayTaskMoneyText).text.toString())
        release.apply()
        // The form validates in this order: title, at least one step, a proof-image step, then the
        // rules checkbox.
        assertEquals("至少添加一个做单步骤！", toast())
        release.addLink()
        release.apply()
        assertEquals("未添加验证图步骤！", toast())

        // a diagram step: the picked image is watermarked and uploaded
        release.addStep("diagram")
        val diagram = release.supportFragmentManager.fragments.last() as DialogFragment
        diagram.requireView().findViewById<View>(R.id.addDiagramImage).performClick()
        settle()
        (diagram.childFragmentManager.findFragmentByTag("selectPhoto") as SelectPhotoDialogFragment).requireView().findViewById<View>(R.id.pickText).performClick()
        // The picker is answered with proof.png. The upload request must appear before the add
        // button is pressed, so the step is stored together with its image.
        pickImage(release, "proof.png")
        idleUntil { backend.calls("Images/upload").isNotEmpty() }
        settle()
        diagram.requireView().findViewById<View>(R.id.addText).performClick()
        settle()
        // The list now holds two steps: the address link and the image step.
        assertEquals(2, release.taskStepInfoList.size)
        // a second image step starts without the first one's image
        release.addStep("diagram")
        (release.supportFragmentManager.fragments.last() as DialogFragment).requireView().findViewById<View>(R.id.addText).performClick()
        assertEquals("请先上传验证图片", toast())
        // The refused step is not added, so the count stays at 2.
        assertEquals(2, release.taskStepInfoList.size)

        release.apply()
        assertEquals("请先阅读并遵守《任务发布规则》并确认已经勾选", toast())
        // Tapping the rule row switches its checkbox on. Without it, the next apply is refused.
        release.findViewById<View>(R.id.taskReleaseRuleLayout).performClick()
        assertTrue(release.findViewById<CheckBox>(R.id.taskReleaseRuleCheckBox).isChecked)
        release.apply()
        release.confirmNotice()
        val sent = backend.last("Taskuser/issue").fields
        // The typed price 1 is sent as 100. The steps are sent as a JSON array whose types keep
        // the order in which they were added.
        assertEquals("100", sent["tl_univalence"])
        assertEquals("10", sent["tl_people"])
        assertEquals(listOf("address", "diagram"), JsonParser.parseString(sent["tc_content"]).asJsonArray.map { it.asJsonObject["types"].asString })
        assertEquals("恭喜您,发布成功!", release.dialog("showTaskReleaseSuccess").requireView().findViewById<TextView>(R.id.titleText).text)
    }

    @Test
    fun previewThenPublish() {
        val release = release(1)
        release.fill()
        release.addLink()
        release.findViewById<View>(R.id.taskReleaseRuleLayout).performClick()
        // In the preview path, the preview's apply shows the notice dialog, and confirming it
        // triggers the issue request. The newest dialog after that is the success dialog.
        // Confirming it finishes both the preview and the form behind it.
        release.findViewById<View>(R.id.previewReleaseTaskLayout).performClick()
        val preview = next(release, TaskReleasePreviewActivity::class.java)
        settle()
        assertEquals("收藏店铺", preview.findViewById<TextView>(R.id.taskTitleText).text.toString())
        preview.findViewById<View>(R.id.taskApplyLayout).performClick()
        settle()
        preview.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView().findViewById<View>(R.id.confirmText).performClick()
        idleUntil { backend.calls("Taskuser/issue").isNotEmpty() }
        settle()
        preview.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView().findViewById<View>(R.id.confirmText).performClick()
        settle()
        assertTrue(preview.isFinishing)
        assertTrue(release.isFinishing)
    }

    @Test
    fun publishingWithoutBalanceOrQuota() {
        // An issue answer with info 4 and msg insufficient_funds is expected to open the dialog
        // tagged toRecharge instead of a success dialog.
        backend.answer("Taskuser/issue", """{"info":4,"msg":"insufficient_funds","data":null,"callback":""}""")
        val release = release(2)
        release.fill()
        release.addLink()
        release.findViewById<View>(R.id.taskReleaseRuleLayout).performClick()
        release.apply()
        release.confirmNotice()
        assertNotNull(release.supportFragmentManager.findFragmentByTag("toRecharge"))

        // Changing only msg to insufficient_task_quota switches the outcome to the VIP-limit toast
        // and a jump to the VIP center. The same form is resubmitted without relaunching it.
        backend.answer("Taskuser/issue", """{"info":4,"msg":"insufficient_task_quota","data":null,"callback":""}""")
        release.apply()
        release.confirmNotice()
        assertEquals("非VIP用户只能发布3个任务", toast())
        next(release, VipCenterActivity::class.java)
    }

    @Test
    fun editATask() {
        // Edit mode loads task 501 through Taskuser/detail and pre-fills its title and three
        // steps. Publishing then sends tl_id 501 on the issue request.
        val edit = launch(
            TaskReleaseActivity::class.java,
            Intent(app, TaskReleaseActivity::class.java).putExtra("task_edit", true).putExtra("task_tag_id", 501)
        )
        idleUntil { backend.calls("Taskuser/detail").isNotEmpty() }
        settle()
        assertEquals("收藏店铺领红包", edit.findViewById<EditText>(R.id.taskTitleEdit).text.toString())
        assertEquals(3, edit.taskStepInfoList.size)
        edit.findViewById<View>(R.id.taskReleaseRuleLayout).performClick()
        edit.apply()
        edit.confirmNotice()
        assertEquals("501", backend.last("Taskuser/issue").fields["tl_id"])
    }
}
