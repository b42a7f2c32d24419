/*
 * Shows a task draft as a read-only preview and then submits it. The draft arrives as a sticky
 * LiveEventBus event under PREVIEW_DATA. Its options map is kept in mOptions and rendered as text,
 * and its step list goes to the adapter. Tapping the apply layout opens a notice dialog, and
 * confirming it hands mOptions to the view model's taskReleaseOrEdit. When uiState then carries a
 * non-null taskRelease, a success dialog broadcasts "task_release_success" and closes the screen.
 * Both the back arrow and the edit layout simply finish the activity.
 */
package com.bratelix.hzy.ui.task.release

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelix.core.ext.getCompatDrawable
import com.bratelix.core.ext.formatTime
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_task_release_preview.*

import java.math.BigDecimal

/**
 * @desc   : 任务发布预览
 */

class TaskReleasePreviewActivity : BaseVMActivity<TaskReleaseViewModel>() {

    companion object {
        /**
         * Event key shared with the sender, which posts a TaskReleasePreview under this same key.
         */
        const val PREVIEW_DATA = "preview_data"
    }

    /**
     * Replaced by each preview received and later submitted unchanged, so the fields shown and the
     * data sent come from the same map.
     */
    private var mOptions = mutableMapOf<String, Any>()

    private val taskStepAdapter: TaskStepAdapter by lazy { TaskStepAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_release_preview
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }

        toolbarTitle.text = "任务预览"

        // Editing only finishes this screen, returning to whichever screen opened it.
        editLayout.setOnClickListener {
            finish()
        }

        taskApplyLayout.setOnClickListener {
            showTaskReleaseNoticeDialog()
        }

        taskStepRecyclerView.run {
            layoutManager = LinearLayoutManager(this@TaskReleasePreviewActivity)
            val divider = DividerItemDecoration(
                this@TaskReleasePreviewActivity,
                DividerItemDecoration.VERTICAL
            )
            // The custom drawable is set only when it resolves; otherwise the decoration keeps its
            // default divider.
            getCompatDrawable(this@TaskReleasePreviewActivity, R.drawable.item_decoration_task_step)?.let { divider.setDrawable(it) }
            addItemDecoration(divider)
            adapter = taskStepAdapter
        }
    }

    override fun initData() {
        super.initData()
        // observeSticky also delivers the last event posted before observation began, so the
        // sender can post first and then start this activity. Null events are ignored and leave
        // the shown data as it was.
        LiveEventBus.get(PREVIEW_DATA, TaskReleasePreview::class.java)
            .observeSticky(this, Observer { it ->
                if (it != null) {
                    mOptions = it.options
                    showData()
                    showTaskStepList(it.taskStepInfoList)
                }
            })
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            // Only a state carrying taskRelease triggers the success dialog; this observer ignores
            // any other state.
            if (it?.taskRelease != null) {
                // 任务发布成功
                showTaskReleaseSuccessDialog()
            }
        })
    }

    private fun showData() {
        MMKVHelper.getUserInfo()?.let {
            releaseUserAvatarImage.circleCrop(this@TaskReleasePreviewActivity, it.avatar())
        }

        // These six keys must hold String values: a missing key or another type makes the cast
        // throw.
        val tlTitle = mOptions["tl_title"] as String
        val tlTaskId = mOptions["tt_id"] as String
        val amount = mOptions["tl_univalence"] as String
        val tlPeople = mOptions["tl_people"] as String
        val tlOtime = mOptions["tl_otime"] as String
        val tlCtime = mOptions["tl_ctime"] as String

        // When tl_names is present it replaces the title in the name field; the title is still
        // shown in taskTitleText.
        if (mOptions.containsKey("tl_names")) {
            val tlNames = mOptions["tl_names"] as String
            taskNameText.text = tlNames
        } else {
            taskNameText.text = tlTitle
        }

        // Without the tl_content key the explanation section keeps its layout visibility; an empty
        // value hides it.
        if (mOptions.containsKey("tl_content")) {
            val tlContent = mOptions["tl_content"] as String
            taskExplainLayout.visibility = if (tlContent.isNotEmpty()) View.VISIBLE else View.GONE
            taskExplainText.text = tlContent
        }

        taskTitleText.text = tlTitle
        taskIdText.text = "任务ID:$tlTaskId"
        // A non-numeric amount makes the BigDecimal constructor throw NumberFormatException before
        // conversionUnit runs.
        taskPriceText.text = "悬赏￥${BigDecimal(amount).conversionUnit()}"
        residueNumberText.text = tlPeople
        // The value is parsed as an integer and multiplied by 60 before formatting; for example,
        // "30" passes 1800 to formatTime. A non-integer string throws here.
        acceptOrderTimeText.text = formatTime(tlOtime.toInt() * 60)
        auditTimeText.text = formatTime(tlCtime.toInt() * 60)
    }

    /**
     * 任务发布注意事项
     */
    private fun showTaskReleaseNoticeDialog() {
        FDialog.newInstance().apply {
            this.options.transparent = true
            this.options.setLayoutRes(R.layout.dialog_common_notice)
            setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
                    requireView().findViewById<TextView>(R.id.titleText).text = "温馨提示"
                    requireView().findViewById<TextView>(R.id.contentText).text = "禁止发布同类型平台，私加，私下交易等任务，一经发现，封号处理，冻结账户余额，请知晓。"
                    requireView().findViewById<TextView>(R.id.contentText).setTextColor(Color.parseColor("#EC615C"))
                    requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
                        dialog.dismiss()
                    }
                    requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
                        // The dialog is closed before submission starts, and submission runs only
                        // from this button; cancel just dismisses.
                        dialog.dismiss()
                        taskReleaseOrEdit()
                    }
                }
            })
        }.show(supportFragmentManager, "showTaskReleaseOrEdit")
    }

    /**
     * 显示任务发布成功对话框
     */
    private fun showTaskReleaseSuccessDialog() {
        FDialog.newInstance().apply {
            this.options.transparent = true
            this.options.setLayoutRes(R.layout.dialog_common_notice)
            setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
                    requireView().findViewById<ImageView>(R.id.noticeImage).setImageResource(R.mipmap.ic_task_release_success)
                    requireView().findViewById<TextView>(R.id.titleText).text = "恭喜您,发布成功!"
                    // Hiding cancel and its separator line leaves confirm as the only button.
                    requireView().findViewById<TextView>(R.id.cancelText).visibility = View.GONE
                    requireView().findViewById<View>(R.id.line).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
                        dialog.dismiss()
                        // The event is posted before finish, so anything observing this key learns
                        // of the release even though this screen then closes.
                        LiveEventBus.get<Boolean>("task_release_success").post(true)
                        finish()
                    }
                }
            })
            // Dismissing the dialog in any other way also closes the screen, but without posting
            // the success event.
            setOnDismissListener(object : FDialogInterface.OnDismissListener {
                override fun onDismiss(dialog: FDialogInterface) {
                    dialog.dismiss()
                    finish()
                }
            })
        }.show(supportFragmentManager, "showTaskReleaseSuccess")
    }

    /**
     * 显示任务步骤列表
     */
    private fun showTaskStepList(taskStepInfoList: List<TaskStepInfo>) {
        // The flag is set before setList, so the new items are bound with it already false.
        taskStepAdapter.isMoreOperate = false
        taskStepAdapter.setList(taskStepInfoList)
    }

    private fun taskReleaseOrEdit() {
        // The result comes back through uiState, observed in startObserve.
        mViewModel.taskReleaseOrEdit(mOptions)
    }
}
