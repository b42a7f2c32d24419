/*
 * Lets the user report a task: five fixed reasons are shown in a single-choice list, and the task
 * ids come from the launching intent. Submitting validates the input, then sends a map of fields
 * to the view model's submitFeedback. The screen closes once the view model's ui state carries a
 * feedbackSuccess value. Choosing the reason with type 2 reveals a free-text card, and that text
 * then becomes mandatory. Tapping the support contact copies it to the clipboard and opens the
 * chat app.
 */
package com.bratelix.hzy.ui.task.detail

import android.content.ClipData
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ui.user.setting.FeedbackViewModel
import com.ruffian.library.widget.RTextView

/**
 * 描述：任务举报
 */
class TaskReportActivity : BaseVMActivity<FeedbackViewModel>() {


    /**
     * Intent extra keys read in initData; callers are expected to put Int values under them.
     */
    companion object {
        const val TASK_TAG_ID = "task_tag_id"
        const val TASK_USER_ID = "task_user_id"
    }

    /**
     * Stays -1 when the extra is absent, and that -1 is then displayed and sent unchanged in the
     * report.
     */
    private var taskTagId = -1
    private var taskUserId = -1
    /**
     * Null until a row is tapped; submitReport refuses to send anything while it is null.
     */
    private var selectTaskReport: TaskReport? = null

    /**
     * The numbers are the values sent as hpf_type; type 2 is the only option that requires written
     * content.
     */
    private val taskReportList: MutableList<TaskReport> by lazy {
        mutableListOf(
            TaskReport(3,"黄赌毒等违法任务"),
            TaskReport(4,"第三方交易、诈骗任务"),
            TaskReport(5,"刷单、兼职类任务"),
            TaskReport(6,"任务与描述不相符,无法完成"),
            TaskReport(2,"其他")
        )
    }

    private val taskReportAdapter: TaskReportAdapter by lazy {
        TaskReportAdapter()
    }

    override fun setLayoutId() = R.layout.activity_task_report

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "举报任务"
        MMKVHelper.getSystemConfig()?.let {
            findViewById<TextView>(R.id.weChatContactWayText).text = it.customer_wechat
        }
        findViewById<TextView>(R.id.weChatContactWayText).setOnClickListener {
            // If the clipboard manager is null, nothing happens: no copy, no toast and no app
            // launch.
            mClipboardManager?.let {
                val weChatNumber = findViewById<TextView>(R.id.weChatContactWayText).text.toString()
                val mClipData = ClipData.newPlainText(null, weChatNumber)
                it.setPrimaryClip(mClipData)
                toast("已将微信号复制到剪切板")
                DeviceUtil.startWeChatActivity(this)
            }
        }
        findViewById<RTextView>(R.id.submitText).setOnClickListener {
            submitReport()
        }
        findViewById<RecyclerView>(R.id.reportReasonRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@TaskReportActivity)
            // selectId holds an adapter position, not a type, and tapping the already selected row
            // is ignored. For example, tapping position 4 (type 2) shows the reason card, and
            // tapping position 0 afterwards hides it again.
            taskReportAdapter.setOnItemClickListener { adapter, _, position ->
                if (taskReportAdapter.selectId != position) {
                    (adapter.getItem(position) as? TaskReport)?.let { taskReport ->
                        taskReportAdapter.selectId = position
                        selectTaskReport = taskReport
                        this@TaskReportActivity.findViewById<CardView>(R.id.reportReasonLayout).visibility =
                            if (taskReport.type == 2) View.VISIBLE else View.GONE
                        // A full rebind is needed so the previously checked row also redraws as
                        // unchecked.
                        taskReportAdapter.notifyDataSetChanged()
                    }
                }
            }
            adapter = taskReportAdapter
        }
        taskReportAdapter.setList(taskReportList)
    }

    override fun initData() {
        super.initData()
        intent?.let {
            taskTagId = it.getIntExtra(TASK_TAG_ID, -1)
            taskUserId = it.getIntExtra(TASK_USER_ID, -1)
        }
        // Shows -1 when no id was passed in the intent.
        findViewById<TextView>(R.id.taskIdText).text = "任务ID：$taskTagId"
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            // Any non-null feedbackSuccess closes the screen, whatever its value.
            it?.feedbackSuccess?.let {
                finish()
            }
        })
    }

    private fun submitReport() {
        selectTaskReport?.let {
            // The map reaches the view model only after both checks pass; each early return leaves
            // submitReport without sending.
            mutableMapOf<String, Any>().apply {
                put("hpf_type", it.type)
                val reportReason = findViewById<EditText>(R.id.reportReasonEdit).toTrim()
                // Content is required only for type 2; for the other types an empty string is sent
                // as hpf_content.
                if (it.type == 2 && reportReason.isEmpty()) {
                    showTip("请输入要反馈的内容")
                    return
                }
                val weChatNumber = findViewById<EditText>(R.id.weChatAccountEdit).toTrim()
                if (weChatNumber.isEmpty()) {
                    showTip("请输入微信号")
                    return
                }
                put("tl_id", taskTagId)
                put("tu_id", taskUserId)
                put("hpf_content", reportReason)
                put("hpf_wechat", weChatNumber)
                mViewModel.submitFeedback(this)
            }
        } ?: showTip("请选择反馈类型")
    }
}
