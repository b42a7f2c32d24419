/*
 * Shows the audit result of a submitted task. initData reads the tag and order ids from the intent
 * and asks the view model for the task detail. startObserve reacts to the view model's uiState: a
 * task detail fills the user header, audit time, reject reason and step list, while a complaint
 * opens the appeal group chat. The two id fields start from the intent and are overwritten by the
 * loaded detail, so later appeal and detail requests use the ids returned with that detail.
 */
package com.bratelix.hzy.ui.task.accept

import android.content.ClipData
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.release.TaskStepAdapter

/**
 * @Description: 审核结果
 */
class TaskAuditResultActivity : BaseVMActivity<TaskAuditResultViewModel>() {

    companion object {
        const val TASK_TAG_ID = "task_tag_id"
        const val TASK_ORDER_ID = "task_order_id"
        const val FROM_CHAT = "from_chat"
    }

    /**
     * Stays -1 when the intent lacks the extra, until showTaskBeAccept replaces it with tl_id.
     */
    private var taskTagId = -1

    private var taskOrderId = -1

    private val taskStepAdapter: TaskStepAdapter by lazy { TaskStepAdapter() }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "审核结果"
        // A null intent or a missing extra both yield false, so the bottom bar is shown by
        // default.
        val fromChat = intent?.getBooleanExtra(FROM_CHAT, false) ?: false
        findViewById<LinearLayout>(R.id.bottomLayout).isVisible = !fromChat //从群聊页面进入则隐藏底部栏

        val auditResultRecyclerView = findViewById<RecyclerView>(R.id.auditResultRecyclerView)
        auditResultRecyclerView.layoutManager = LinearLayoutManager(this)

        // Only these registered child ids reach the child click listener below.
        taskStepAdapter.addChildClickViewIds(R.id.releaseDiagramImage, R.id.acceptDiagramImage, R.id.acceptContentText)
        taskStepAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as? TaskStepInfo
            item?.let {
                when (view.id) {
                    //领取任务的参考图
                    R.id.releaseDiagramImage -> showPhotoBrowseDialog(mutableListOf(PhotoBrose("type_url", it.content)))

                    //提交的验证图
                    R.id.acceptDiagramImage -> showPhotoBrowseDialog(mutableListOf(PhotoBrose("type_url", it.task)))

                    //复制提交的文案
                    R.id.acceptContentText -> {
                        // With no clipboard manager, nothing is copied and no tip appears.
                        mClipboardManager?.let { clipboard ->
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, it.task))
                            showTip("已将文案复制到剪切板")
                        }
                    }
                }
            }
        }
        auditResultRecyclerView.adapter = taskStepAdapter

        findViewById<LinearLayout>(R.id.appealLayout).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.lookTaskDetailText).setOnClickListener(onClickListener)
    }


    private val onClickListener = View.OnClickListener {
        when (it.id) {
            //申诉
            R.id.appealLayout -> launchAppeal()

            //查看任务详情
            R.id.lookTaskDetailText -> startActivity(
                Intent(this, TaskDetailActivity::class.java).apply {
                    // Passes the current ids, which equal tl_id and tu_id once the detail has
                    // loaded.
                    putExtra(TASK_TAG_ID, taskTagId)
                    putExtra(TASK_ORDER_ID, taskOrderId)
                }
            )
        }
    }

    override fun initData() {
        super.initData()
        intent?.let {
            taskTagId = it.getIntExtra(TASK_TAG_ID, -1)
            taskOrderId = it.getIntExtra(TASK_ORDER_ID, -1)
        }
        // Runs after the extras are read, so the request uses the intent ids or -1.
        getTaskDetail()
    }


    override fun startObserve() {
        super.startObserve()
        // A single state may carry both a detail and a complaint; then it renders first and
        // navigates afterwards.
        mViewModel.uiState.observe(this) {
            it?.taskDetail?.let { detail -> showTaskBeAccept(detail.undertake) }
            it?.complaint?.let { complaint ->
                hideLoading()
                startActivity(Intent(this, AppealGroupChatActivity::class.java).apply {
                    putExtra("appeal_group_chat_id", complaint.group_id)
                    putExtra("appeal_group_chat_type", 2)
                    putExtra("appeal_id", complaint.tc_id)
                    putExtra("task_tag_id", complaint.tl_id)
                })
            }
        }
    }

    /**
     * 获取任务详情
     */
    private fun getTaskDetail() {
        mViewModel.getTaskDetail(taskTagId, taskOrderId)
    }

    /**
     * 发起申诉
     */
    private fun launchAppeal() {
        showLoading("创建申诉中")
        // Uses the ids that showTaskBeAccept may have replaced, not necessarily the intent values.
        mViewModel.launchAppeal(taskTagId, taskOrderId)
    }

    /**
     * 显示已被领取的任务信息
     */
    private fun showTaskBeAccept(taskBeAccept: TaskBeAccept) {
        // The appeal and detail actions read these ids after this point.
        taskTagId = taskBeAccept.tl_id
        taskOrderId = taskBeAccept.tu_id

        //头像
        findViewById<ImageView>(R.id.userAvatarImage).circleCrop(
            this, MMKVHelper.userAvatar, R.mipmap.ic_launcher
        )
        //昵称
        findViewById<TextView>(R.id.userNicknameText).text = MMKVHelper.userNickname
        //id
        findViewById<TextView>(R.id.userIdText).text = "ID：${MMKVHelper.userId}"
        //审核时间
        findViewById<TextView>(R.id.auditTimeText).text = taskBeAccept.tu_submit_time.formatDate()
        //驳回原因
        findViewById<TextView>(R.id.rejectText).text = "驳回原因：" + taskBeAccept.tu_evaluate_info

        //任务列表
        addAuditTaskStepList(taskBeAccept.tu_content)
    }

    /**
     * 添加审核任务步骤列表
     */
    private fun addAuditTaskStepList(taskStepInfoList: List<TaskStepInfo>) {
        // Image steps come before text steps, and each group is numbered on its own. Steps whose
        // types is neither "diagram" nor "info" are dropped. For example, [info, diagram, diagram]
        // becomes 验证图1, 验证图2, 文字验证1.
        val imageTaskList = taskStepInfoList.filter { it.types == "diagram" }.toMutableList()
        val textTaskList = taskStepInfoList.filter { it.types == "info" }.toMutableList()
        // Sets viewType and keys on the original objects in place, since filter keeps the same
        // references.
        imageTaskList.forEachIndexed { index, info ->
            info.viewType = 12
            info.keys = "验证图${index + 1}："
        }
        textTaskList.forEachIndexed { index, info ->
            info.viewType = 13
            info.keys = "文字验证${index + 1}："
        }
        // Concatenation keeps the image-first order that the numbering assumed.
        val items: List<TaskStepInfo> = imageTaskList + textTaskList
        // Replaces any earlier list, so a repeated detail state does not duplicate rows.
        taskStepAdapter.setList(items)
    }

    /**
     * 显示图片预览
     */
    private fun showPhotoBrowseDialog(imageList: List<PhotoBrose>) {
        // Each click creates a new dialog instance under the same fragment tag.
        PhotoBrowseDialog.newInstance(imageList).show(supportFragmentManager, "photoBrowse")
    }


    override fun setLayoutId(): Int = R.layout.activity_task_audit_result
}
