/*
 * Activity that shows the management screen for one published task, found by the tag id it reads
 * from the launching intent. It asks the view model for the task detail. The uiState observer
 * stores each detail it receives and calls showData, which fills the text views and rebuilds the
 * operation grid and the status grid. Taps on the operation grid either open other screens with
 * the same id or call view model actions. Taps on the status grid open the accepted-orders list
 * with a status code. The price, stop and close dialogs get this activity, which exposes internal
 * methods and the current detail to them.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.ext.startActivityArgs
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskReleaseDetail
import com.bratelix.hzy.ui.share.TaskShareCodeDialog
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.refresh.AutoRefreshActivity
import com.ruffian.library.widget.RTextView

class TaskReleaseManageActivity : BaseVMActivity<TaskReleaseManageViewModel>() {

    companion object {
        /**
         * Intent extra key, used both to read this screen's task id and to pass that id on to
         * every child screen opened from here.
         */
        const val TASK_TAG_ID = "task_tag_id"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_release_manage
    }

    /**
     * Stays 0 when the intent has no extra, and that 0 is then sent to the view model and
     * forwarded to child screens.
     */
    private var taskTagId = 0

    private val taskOperationAdapter by lazy { TaskOperationAdapter() }

    private val taskStatusAdapter by lazy { TaskStatusAdapter() }

    /**
     * Null until the first detail is emitted, so sharing, editing and auditing do nothing before
     * then. It is internal so the dialog builder views given this activity can reach it.
     */
    internal var mTaskReleaseDetail: TaskReleaseDetail? = null

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "任务管理"
        findViewById<RelativeLayout>(R.id.taskInfoLayout).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.addTaskNumberText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.addTaskPriceText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.toAuditText).setOnClickListener(onClickListener)
        initOperation()
        initTaskStatus()
    }

    override fun initData() {
        super.initData()
        intent?.let {
            taskTagId = it.getIntExtra(TASK_TAG_ID, 0)
        }
        getTaskReleaseDetail()
    }

    override fun startObserve() {
        super.startObserve()
        // States that carry no detail are ignored, so the last detail stays on screen; each new
        // detail replaces both grid lists.
        mViewModel.uiState.observe(this, Observer {
            it?.taskReleaseDetail?.let { taskReleaseDetail ->
                mTaskReleaseDetail = taskReleaseDetail
                showData()
            }
        })
    }

    private fun showData() {
        mTaskReleaseDetail?.let {
            // The avatar is loaded only when stored user info exists; otherwise the image keeps
            // whatever the layout sets.
            MMKVHelper.getUserInfo()?.let { userInfo ->
                val taskReleaseAvatarImage = findViewById<ImageView>(R.id.taskReleaseAvatarImage)
                taskReleaseAvatarImage.circleCrop(this, userInfo.avatar(), R.drawable.ic_launcher)
            }
            val taskTitleText = findViewById<TextView>(R.id.taskTitleText)
            taskTitleText.text = "${it.tl_id}-${it.tl_title}"
            val taskNameText = findViewById<RTextView>(R.id.taskNameText)
            // Falls back to the task title when the names field is empty.
            taskNameText.text = if (it.tl_names.isEmpty()) it.tl_title else it.tl_names
            val taskTypeText = findViewById<RTextView>(R.id.taskTypeText)
            taskTypeText.text = it.tag.tt_name
            val priceText = findViewById<RTextView>(R.id.priceText)
            priceText.text = "+${it.tl_univalence.conversionUnit()}"
            val taskResidueNumberText = findViewById<TextView>(R.id.taskResidueNumberText)
            // Remaining slots are people minus undertaken; for example 50 and 12 show 38.
            taskResidueNumberText.text = (it.tl_people - it.tl_undertake).toString()
            val taskPriceText = findViewById<TextView>(R.id.taskPriceText)
            taskPriceText.text = "${it.tl_univalence.conversionUnit()}元"
            val taskAwaitAuditNumberText = findViewById<TextView>(R.id.taskAwaitAuditNumberText)
            taskAwaitAuditNumberText.text = it.tl_audit.toString()
            val taskOperationList = mutableListOf<TaskOperation>()
            // With tl_stop equal to 1 the first tile offers start, otherwise it offers stop, so
            // exactly one of the two is shown.
            if (it.tl_stop == 1) {
                taskOperationList.add(
                    TaskOperation(
                        "start",
                        "启动",
                        R.mipmap.ic_task_operation_start
                    )
                )
            } else {
                taskOperationList.add(
                    TaskOperation(
                        "stop",
                        "暂停",
                        R.mipmap.ic_task_operation_stop
                    )
                )
            }
            // With tl_shelf equal to 0 the second tile offers open, otherwise close. taskEdit
            // checks the same value.
            if (it.tl_shelf == 0) {
                taskOperationList.add(
                    TaskOperation(
                        "open",
                        "上架",
                        R.mipmap.ic_task_operation_open
                    )
                )
            } else {
                taskOperationList.add(
                    TaskOperation(
                        "close",
                        "下架",
                        R.mipmap.ic_task_operation_close
                    )
                )
            }
            // The last four tiles are always added, so the grid holds six items in a fixed order.
            taskOperationList.add(
                TaskOperation(
                    "edit",
                    "修改",
                    R.mipmap.ic_task_operation_edit
                )
            )
            taskOperationList.add(
                TaskOperation(
                    "auto_refresh",
                    "自动刷新",
                    R.mipmap.ic_task_operation_auto_refresh
                )
            )
            taskOperationList.add(
                TaskOperation(
                    "export_data",
                    "导出数据",
                    R.mipmap.ic_task_operation_export_data
                )
            )
            taskOperationList.add(
                TaskOperation(
                    "share",
                    "分享任务",
                    R.mipmap.ic_task_operation_share
                )
            )
            // setList replaces the whole list, so tiles from an earlier detail do not build up.
            taskOperationAdapter.setList(taskOperationList)
            val taskStatusList = mutableListOf<TaskStatus>()
            taskStatusList.add(TaskStatus("complete", it.tl_praise, "已完成"))
            // In progress is undertaken minus completed plus locked; for example 20, 8 and 3 give
            // 15. The locked count also gets its own tile below.
            taskStatusList.add(
                TaskStatus(
                    "underway",
                    (it.tl_undertake - it.tl_praise + it.tl_delay_num),
                    "进行中"
                )
            )
            taskStatusList.add(TaskStatus("appeal", it.tl_complaint, "申诉"))
            taskStatusList.add(TaskStatus("reject", it.tl_negative, "已驳回"))
            taskStatusList.add(TaskStatus("lock", it.tl_delay_num, "锁定中"))
            taskStatusAdapter.setList(taskStatusList)
        }
    }

    /**
     * 监听
     */
    private val onClickListener = View.OnClickListener {
        // Both adjust buttons open the same dialog, which handles price and quantity together.
        when (it.id) {
            R.id.taskInfoLayout -> {
                startActivityArgs<TaskDetailActivity>(TASK_TAG_ID to taskTagId)
            }
            R.id.addTaskPriceText -> {
                addTaskPriceOrNumberDialog()
            }
            R.id.addTaskNumberText -> {
                addTaskPriceOrNumberDialog()
            }
            R.id.toAuditText -> {
                toAudit()
            }

        }
    }

    /**
     * 任务操作
     */
    private fun initOperation() {
        val taskOperationRecyclerView =
            findViewById<RecyclerView>(R.id.taskOperationRecyclerView)
        // Three columns, so the six operations fill two rows.
        val mTaskOperationLayoutManager = GridLayoutManager(this, 3)
        taskOperationRecyclerView.layoutManager = mTaskOperationLayoutManager
        taskOperationAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is TaskOperation) {
                // The ids match those built in showData; start and open both call taskOpen, and
                // unknown ids do nothing.
                when (item.id) {
                    "export_data" -> startActivityArgs<TaskExportDataActivity>(TASK_TAG_ID to taskTagId)
                    "auto_refresh" -> startActivityArgs<AutoRefreshActivity>(TASK_TAG_ID to taskTagId)
                    "edit" -> taskEdit()
                    "share" -> taskShare()
                    "open" -> taskOpen()
                    "close" -> showTaskCloseDialog()
                    "stop" -> showTaskStopDialog()
                    "start" -> taskOpen()
                }
            }
        }
        taskOperationRecyclerView.adapter = taskOperationAdapter
    }

    /**
     * 任务状态
     */
    private fun initTaskStatus() {
        val taskStatusRecyclerView =
            findViewById<RecyclerView>(R.id.taskStatusRecyclerView)
        val mTaskStatusLayoutManager = GridLayoutManager(this, 3)
        taskStatusRecyclerView.layoutManager = mTaskStatusLayoutManager
        taskStatusAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is TaskStatus) {
                // Each status tile maps to the code passed as task_be_accept_status: complete 2,
                // underway 0, appeal 5, reject 3, lock 6.
                when (item.id) {
                    "complete" -> startActivityArgs<TaskBeAcceptActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_be_accept_status" to 2
                    )
                    "underway" -> startActivityArgs<TaskBeAcceptActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_be_accept_status" to 0
                    )
                    "appeal" -> startActivityArgs<TaskBeAcceptActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_be_accept_status" to 5
                    )
                    "reject" -> startActivityArgs<TaskBeAcceptActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_be_accept_status" to 3
                    )
                    "lock" -> startActivityArgs<TaskBeAcceptActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_be_accept_status" to 6
                    )
                }
            }
        }
        taskStatusRecyclerView.adapter = taskStatusAdapter
    }

    /**
     * 分享
     */
    private fun taskShare() {
        mTaskReleaseDetail?.let {
            // The share text joins the tag name and the title with a bar, and the unit price goes
            // in raw rather than through conversionUnit.
            TaskShareCodeDialog.newInstance(
                it.tl_id,
                "${it.tag.tt_name}|${it.tl_title}",
                it.tl_univalence
            ).show(supportFragmentManager, "taskShareCode")
        }
    }

    /**
     * 任务详情
     */
    private fun getTaskReleaseDetail() {
        mViewModel.getTaskReleaseDetail(taskTagId)
    }

    /**
     * 任务调价
     */
    internal fun taskAdjustPrice(price: Long, number: Int) {
        // Price and quantity are forwarded unchanged along with the current task id.
        mViewModel.taskAdjustPrice(taskTagId, price, number)
    }

    /**
     * 任务暂停
     */
    internal fun taskStop() {
        mViewModel.taskStop(taskTagId)
    }

    /**
     * 任务启动, 和任务打开一样
     */
    private fun taskOpen() {
        // Both the start and the open tiles set the shelf flag to 1; taskClose uses the same call
        // with 0.
        mViewModel.taskShelf(taskTagId, 1)
    }

    /**
     * 任务下架
     */
    internal fun taskClose() {
        mViewModel.taskShelf(taskTagId, 0)
    }

    /**
     * 修改
     */
    private fun taskEdit() {
        mTaskReleaseDetail?.let {
            // Editing is allowed only while tl_shelf is 0, the same state in which the grid offers
            // open. The tag is passed as the task type and task_edit marks the release screen as
            // an edit.
            if (it.tl_shelf == 0) {
                startActivityArgs<TaskReleaseActivity>(
                    "task_type" to it.tag,
                    "task_edit" to true,
                    TASK_TAG_ID to taskTagId
                )
            } else {
                showTip("请先下架任务")
            }
        }
    }

    /**
     * 审核
     */
    private fun toAudit() {
        val userInfo = MMKVHelper.getUserInfo()
        // A risk flag of 2 blocks auditing before the detail is checked, while missing user info
        // does not block.
        if (userInfo != null && userInfo.u_risk_manag == 2) {
            showTip("您涉嫌恶意审核做单，账号已被风控，暂不能审核任务，请联系管理员解除风控")
            return
        }
        mTaskReleaseDetail?.let {
            // The audit screen opens only when pending audits are above zero. It gets tl_id from
            // the detail rather than taskTagId, plus the completed and pending counts.
            if (it.tl_audit > 0) {
                startActivityArgs<TaskAuditActivity>(
                    TASK_TAG_ID to it.tl_id,
                    "complete_audit_number" to it.tl_praise,
                    "await_audit_number" to it.tl_audit
                )
            } else {
                showTip("暂时没有待审核的任务做单")
            }
        }
    }

    /**
     * 调价调量对话框
     */
    private fun addTaskPriceOrNumberDialog() {
        // The dialog gets its layout from the options, and its builder view gets both the dialog
        // and this activity.
        val fDialog = FDialog.newInstance()
        with(fDialog.options) {
            setLayoutRes(R.layout.dialog_task_adjust_price_or_number)
        }
        fDialog.setOnBuilderViewListener(
            AddTaskPriceOrNumberBuilderView(fDialog, this)
        )
        fDialog.show(supportFragmentManager, "addTaskPriceOrNumber")
    }

    /**
     * 暂停
     */
    private fun showTaskStopDialog() {
        val fDialog = FDialog.newInstance()
        with(fDialog.options) {
            // The stop and close dialogs share the transparent notice layout and differ only in
            // builder view and fragment tag.
            isTransparent = true
            setLayoutRes(R.layout.dialog_common_notice)
        }
        fDialog.setOnBuilderViewListener(
            TaskStopDialogBuilderView(fDialog, this)
        )
        fDialog.show(supportFragmentManager, "showTaskStop")
    }

    /**
     * 下架
     */
    private fun showTaskCloseDialog() {
        val fDialog = FDialog.newInstance()
        with(fDialog.options) {
            isTransparent = true
            setLayoutRes(R.layout.dialog_common_notice)
        }
        fDialog.setOnBuilderViewListener(
            TaskCloseDialogBuilderView(fDialog, this)
        )
        fDialog.show(supportFragmentManager, "showTaskClose")
    }
}
