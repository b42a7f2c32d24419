/*
 * Shows the audit result of one accepted task: the submitter's avatar, nickname, ID and submit
 * time, plus the submitted verification steps in a list. The data arrives as a sticky LiveEventBus
 * event under TASK_BE_ACCEPT_DATA, received in initData once initView has attached the adapter.
 * showTaskBeAccept fills the header views and hands the steps to addAuditTaskStepList, which
 * orders and labels them before passing them to taskStepAdapter. Tapping a step's image opens it
 * in a photo browser, and tapping its text copies that text to the clipboard.
 */
package com.bratelix.hzy.ui.task.release

import android.content.ClipData
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.jeremyliao.liveeventbus.LiveEventBus

class TaskAuditDetailActivity : BaseActivity() {
    companion object {
        /**
         * Event key for the TaskBeAccept shown here; a poster must use this key and a TaskBeAccept
         * value to reach this screen.
         */
        const val TASK_BE_ACCEPT_DATA = "task_be_accept_data"
    }

    /**
     * Single adapter shared by the click setup in initView and the list filling in
     * addAuditTaskStepList.
     */
    private val taskStepAdapter by lazy { TaskStepAdapter() }

    override fun setLayoutId(): Int = R.layout.activity_task_audit_detail

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbarTitle).text = "审核结果"
        findViewById<RecyclerView>(R.id.auditDetailRecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            // Child clicks are delivered only for views registered here; the listener below
            // dispatches on these same ids.
            taskStepAdapter.addChildClickViewIds(
                R.id.releaseDiagramImage,
                R.id.acceptDiagramImage,
                R.id.acceptContentText
            )
            taskStepAdapter.setOnItemChildClickListener { adapter, view, position ->
                adapter.getItem(position).also { item ->
                    val actionItem = item as? TaskStepInfo ?: return@setOnItemChildClickListener
                    when(view.id){
                        R.id.releaseDiagramImage -> {
                            // The release image shows the step's content, while the accept image
                            // below shows its task field, each as a one-photo list.
                            showPhotoBrowseDialog(arrayListOf(PhotoBrose("type_url", actionItem.content)))
                        }
                        R.id.acceptDiagramImage -> {
                            showPhotoBrowseDialog(arrayListOf(PhotoBrose("type_url", actionItem.task)))
                        }
                        R.id.acceptContentText -> {
                            // With no clipboard manager nothing is copied and no tip is shown.
                            mClipboardManager?.also {
                               val clipData = ClipData.newPlainText(null, actionItem.task)
                                it.setPrimaryClip(clipData)
                                showTip("已将文案复制到剪切板")
                            }
                        }
                    }
                }
            }
            it.adapter = taskStepAdapter

        }
    }

    override fun initData() {
        super.initData()
        // A sticky observer also receives a value posted before it registered, and is bound to
        // this activity's lifecycle; null values are skipped.
        LiveEventBus.get(TASK_BE_ACCEPT_DATA, TaskBeAccept::class.java)
            .observeSticky(this){ accept ->
                accept?.also { showTaskBeAccept(it) }
            }
    }

    private fun showPhotoBrowseDialog(imageList: MutableList<PhotoBrose>) {
        PhotoBrowseDialog.newInstance(imageList)
            .show(supportFragmentManager, "photoBrowse")
    }

    private fun showTaskBeAccept(taskBeAccept: TaskBeAccept) {
        findViewById<ImageView>(R.id.userAvatarImage).also {
            it.circleCrop(this, taskBeAccept.avatar())
        }
        findViewById<TextView>(R.id.userNicknameText).also {
            it.text = taskBeAccept.u_nickname
        }
        findViewById<TextView>(R.id.userIdText).also {
            it.text = "ID：${taskBeAccept.u_id}"
        }
        findViewById<TextView>(R.id.auditTimeText).also {
            it.text = formatDate(taskBeAccept.tu_submit_time)
        }

        addAuditTaskStepList(taskBeAccept.tu_content)
    }

    // Verification images are listed first, then the text verifications, each numbered from 1
    private fun addAuditTaskStepList(taskStepInfoList: List<TaskStepInfo>) {
        // Steps whose types is neither diagram nor info are dropped. The filtered steps are the
        // event's own objects, so setting viewType and keys changes that TaskBeAccept in place.
        // Example: types [info, diagram, info] gives 验证图1, then 文字验证1 and 文字验证2.
        val diagramList = taskStepInfoList.filter { it.types == "diagram" }.toMutableList()
        val infoList = taskStepInfoList.filter { it.types == "info" }.toMutableList()
        val mutableStepInfoList = mutableListOf<TaskStepInfo>()
        diagramList.forEachIndexed { index, taskInfo ->
            taskInfo.viewType = 12
            taskInfo.keys = "验证图${index + 1}："
        }
        infoList.forEachIndexed { index, taskInfo ->
            taskInfo.viewType = 13
            taskInfo.keys = "文字验证${index + 1}："
        }
        mutableStepInfoList.addAll(diagramList)
        mutableStepInfoList.addAll(infoList)
        // setList replaces any earlier list, so a repeated event redraws the steps instead of
        // appending them.
        taskStepAdapter.setList(mutableStepInfoList)
    }
}
