/*
 * Shows the submissions made for one task, one at a time, and lets the reviewer pass one, reject
 * it with a reason, skip to the next, or open an appeal chat. initData seeds the progress counters
 * from the intent and asks the view model for a first page with isRefresh true. The uiState
 * observer appends each page to mTaskBeAcceptList and shows the entry at lastAuditPosition. A
 * successful audit updates the counters and calls showNext, which either advances within the
 * loaded list or requests another page with isRefresh false. showAuditInfo stores the shown
 * submission's tu_id in taskOrderId, so pass, reject and appeal always act on whatever is
 * currently displayed.
 */
package com.bratelix.hzy.ui.task.release

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.formatDate
import com.bratelix.core.ext.toTrim
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.photo.PhotoBrose
import java.io.Serializable

/**
 * 具体的任务查看和审核页面
 */
class TaskAuditActivity : BaseVMActivity<TaskAuditViewModel>() {

    /**
     * Intent extra keys. TASK_TAG_ID is also reused as an extra key when the appeal chat is
     * launched.
     */
    companion object {
        const val TASK_TAG_ID = "task_tag_id"
        const val COMPLETE_AUDIT_NUMBER = "complete_audit_number"
        const val AWAIT_AUDIT_NUMBER = "await_audit_number"
    }

    /**
     * Index into mTaskBeAcceptList of the submission on screen. It only increases, and the list
     * only grows by appending, so an index that was valid stays valid.
     */
    private var lastAuditPosition = 0
    /**
     * Header counters, seeded from the intent in initData and then changed locally after each
     * successful audit rather than reloaded.
     */
    private var completeAuditNumber = 0
    private var awaitAuditNumber = 0

    /**
     * tu_id of the displayed submission. It is 0 until showAuditInfo runs for the first time.
     */
    private var taskOrderId = 0

    /**
     * Falls back to -1 when the extra is absent; the value is passed unchanged to every view model
     * call.
     */
    private val taskTagId by lazy {
        intent?.getIntExtra(TASK_TAG_ID, -1) ?: -1
    }

    /**
     * Holds every page received so far. It is never cleared, so each page is appended after the
     * previous ones.
     */
    private val mTaskBeAcceptList = arrayListOf<TaskBeAccept>()

    private val taskStepAdapter by lazy { TaskStepAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_audit
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "任务审核"
        findViewById<TextView>(R.id.toolbarRight).text = "客服投诉"
        findViewById<RecyclerView>(R.id.auditRecyclerView).apply {
            this.layoutManager = LinearLayoutManager(this@TaskAuditActivity)
            taskStepAdapter.apply {
                addChildClickViewIds(
                    R.id.releaseDiagramImage,
                    R.id.acceptDiagramImage,
                    R.id.acceptContentText,
                )
                // The release image opens content as a URL and the accept image opens task.
                // Tapping the accept text copies task to the clipboard.
                setOnItemChildClickListener { adapter, view, position ->
                    val stepInfo = adapter.getItem(position) as? TaskStepInfo
                    stepInfo?.run {
                        when (view.id) {
                            //图片查看
                            R.id.releaseDiagramImage ->
                                showPhotoBrowseDialog(arrayListOf(PhotoBrose("type_url", this.content)))
                            R.id.acceptDiagramImage ->
                                showPhotoBrowseDialog(arrayListOf(PhotoBrose("type_url", this.task)))
                            //复制接单人员输入的文案
                            R.id.acceptContentText -> mClipboardManager?.apply {
                                // mClipboardManager is nullable. When it is null, nothing is
                                // copied and no tip is shown.
                                setPrimaryClip(ClipData.newPlainText(null, this@run.task))
                                showTip("已将文案复制到剪切板")
                            }
                        }
                    }
                }
            }
            adapter = taskStepAdapter
        }
        // All four buttons share one listener that dispatches on the view id.
        findViewById<TextView>(R.id.toolbarRight).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.passText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.rejectText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.nextText).setOnClickListener(onClickListener)
    }

    /**
     * The counters must be read before updateAuditNumber draws them. The first request uses
     * isRefresh true so that its result is shown at position 0 instead of advancing.
     */
    override fun initData() {
        super.initData()
        intent?.apply {
            completeAuditNumber = getIntExtra(COMPLETE_AUDIT_NUMBER, 0)
            awaitAuditNumber = getIntExtra(AWAIT_AUDIT_NUMBER, 0)
        }
        updateAuditNumber()
        getTaskBeAcceptList(true)
    }

    /**
     * 更新当前审核进度
     */
    @SuppressLint("SetTextI18n")
    private fun updateAuditNumber() {
        findViewById<TextView>(R.id.completeAuditNumberText).text = "已审核：${completeAuditNumber}"
        findViewById<TextView>(R.id.awaitAuditNumberText).text = "待审核：${awaitAuditNumber}"
    }

    override fun startObserve() {
        super.startObserve()
        // isRefresh tells the first page apart from later pages. An empty page in either case
        // closes the screen. For example, with 3 items loaded and position 2, pressing next
        // requests more; if 2 items come back, size is 5 and showNext now moves to position 3.
        mViewModel.uiState.observe(this, Observer { uiModel ->
            uiModel?.let {
                uiModel.isRefresh?.run {
                    if (this) {
                        if (uiModel.taskBeAcceptList.isNotEmpty()) {
                            mTaskBeAcceptList.addAll(uiModel.taskBeAcceptList)
                            showAuditInfo()
                        } else {
                            showTip("没有更多做单需要审核！")
                            finish()
                        }
                    } else {
                        if (uiModel.taskBeAcceptList.isNotEmpty()) {
                            mTaskBeAcceptList.addAll(uiModel.taskBeAcceptList)
                            showNext()
                        } else {
                            showTip("没有更多做单需要审核！")
                            finish()
                        }
                    }
                }
                // Each success moves one submission from awaiting to completed and then goes on to
                // the next, which may trigger a page request.
                uiModel.taskAuditSuccess?.run {
                    completeAuditNumber += 1
                    awaitAuditNumber -= 1
                    updateAuditNumber()
                    showNext()
                }
                uiModel.complaint?.run {
                    // Ends the loading indicator that launchAppeal started.
                    hideLoading()
                    // Branches are tested top to bottom, so a String is matched by the String
                    // branch before it can reach CharSequence or Serializable. The chat type is
                    // always 1.
                    val appealIntent = Intent(this@TaskAuditActivity, AppealGroupChatActivity::class.java)
                    // 按值的实际类型放入 extra，空值跳过
                    listOf<Pair<String, Any?>>(
                        "appeal_group_chat_id" to this.group_id,
                        "appeal_group_chat_type" to 1,
                        "appeal_id" to this.tc_id,
                        TASK_TAG_ID to this.tl_id
                    ).forEach { (name, value) ->
                        when (value) {
                            is Int -> appealIntent.putExtra(name, value)
                            is Byte -> appealIntent.putExtra(name, value)
                            is Char -> appealIntent.putExtra(name, value)
                            is Short -> appealIntent.putExtra(name, value)
                            is Boolean -> appealIntent.putExtra(name, value)
                            is Long -> appealIntent.putExtra(name, value)
                            is Float -> appealIntent.putExtra(name, value)
                            is Double -> appealIntent.putExtra(name, value)
                            is String -> appealIntent.putExtra(name, value)
                            is CharSequence -> appealIntent.putExtra(name, value)
                            is Parcelable -> appealIntent.putExtra(name, value)
                            is Array<*> -> appealIntent.putExtra(name, value as Serializable)
                            is ArrayList<*> -> appealIntent.putExtra(name, value as Serializable)
                            is Serializable -> appealIntent.putExtra(name, value)
                            is BooleanArray -> appealIntent.putExtra(name, value)
                            is ByteArray -> appealIntent.putExtra(name, value)
                            is ShortArray -> appealIntent.putExtra(name, value)
                            is CharArray -> appealIntent.putExtra(name, value)
                            is IntArray -> appealIntent.putExtra(name, value)
                            is LongArray -> appealIntent.putExtra(name, value)
                            is FloatArray -> appealIntent.putExtra(name, value)
                            is DoubleArray -> appealIntent.putExtra(name, value)
                            is Bundle -> appealIntent.putExtra(name, value)
                            is Intent -> appealIntent.putExtra(name, value as Parcelable)
                            else -> Unit
                        }
                    }
                    startActivity(appealIntent)
                }
            }
        })
    }

    /**
     * 获取待审核任务
     */
    private fun getTaskBeAcceptList(isRefresh: Boolean) {
        // Shares the isRefresh flag with the observer, which uses it to choose between showing the
        // current position and advancing.
        mViewModel.getTaskBeAcceptList(isRefresh, taskTagId)
    }

    /**
     * 审核通过
     */
    private fun taskAuditPass() {
        // taskOrderId is the submission currently shown; the result comes back through
        // taskAuditSuccess.
        mViewModel.taskAuditPass(taskTagId, taskOrderId)
    }

    /**
     * 审核驳回
     */
    private fun taskAuditReject(reject: String) {
        mViewModel.taskAuditReject(taskTagId, taskOrderId, reject)
    }

    /**
     * 客服投诉，创建申诉群
     */
    private fun launchAppeal() {
        // The loading indicator is hidden only when the complaint result arrives in the observer.
        showLoading("创建申诉中")
        mViewModel.launchAppeal(taskTagId, taskOrderId)
    }

    /**
     * 还有已加载的做单则显示下一条，否则请求更多做单
     */
    private fun showNext() {
        // Requests more once the last loaded entry is shown. With size 3 and position 2, 2 >= 2
        // triggers a request; with position 0 the position moves to 1. With an empty list, size -
        // 1 is -1, so it always requests.
        if (lastAuditPosition >= (mTaskBeAcceptList.size - 1)) {
            getTaskBeAcceptList(false)
        } else {
            lastAuditPosition += 1
            showAuditInfo()
        }
    }

    /**
     * Lazy, so the listener is built on its first use in initView.
     */
    private val onClickListener by lazy {
        View.OnClickListener {
            when (it.id) {
                R.id.toolbarRight -> launchAppeal()
                R.id.passText -> showAuditPassDialog()
                R.id.rejectText -> showAuditRejectDialog()
                R.id.nextText -> showNext()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showAuditInfo() {
        // Callers append to the list, or bump the position only after checking the size, before
        // this runs, so the index is in range.
        val audit = mTaskBeAcceptList[lastAuditPosition]
        // Remembered here so that pass, reject and appeal act on exactly this submission.
        this.taskOrderId = audit.tu_id
        findViewById<ImageView>(R.id.userAvatarImage).circleCrop(this, audit.avatar())
        findViewById<TextView>(R.id.userNicknameText).text = audit.u_nickname
        findViewById<TextView>(R.id.userIdText).text = "ID：${audit.u_id}"
        findViewById<TextView>(R.id.auditTimeText).text = audit.tu_submit_time.formatDate()
        addAuditTaskStepList(audit.tu_content)
    }

    /**
     * 显示审核内容
     */
    private fun addAuditTaskStepList(taskStepInfoList: List<TaskStepInfo>) {
        // Steps whose types is neither "diagram" nor "info" are dropped. Diagrams come first, then
        // info, and each group is numbered from 1. For example, [info, diagram, info] gives 验证图1,
        // then 文字验证1 and 文字验证2.
        val diagramStepList = taskStepInfoList.filter { it.types == "diagram" }.toMutableList()
        val infoStepList = taskStepInfoList.filter { it.types == "info" }.toMutableList()
        val finalList = arrayListOf<TaskStepInfo>()
        // Writes viewType and keys onto the existing TaskStepInfo objects in place instead of on
        // copies.
        diagramStepList.forEachIndexed { index, taskStepInfo ->
            taskStepInfo.viewType = 12
            taskStepInfo.keys = "验证图${index + 1}："
        }
        infoStepList.forEachIndexed { index, infoTaskStepInfo ->
            infoTaskStepInfo.viewType = 13
            infoTaskStepInfo.keys = "文字验证${index + 1}："
        }
        finalList.addAll(diagramStepList)
        finalList.addAll(infoStepList)
        taskStepAdapter.setList(finalList)
    }

    /**
     * 任务审核通过弹窗
     */
    private fun showAuditPassDialog() {
        // Confirmation is needed before passing; the request is sent only from the confirm button.
        val dialog = FDialog.newInstance()
        dialog.options.transparent = true
        dialog.options.layoutRes = R.layout.dialog_common_notice
        dialog.setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {

            override fun onBuilderView(
                dialogInterface: FDialogInterface,
                view: View,
                layoutRes: Int
            ) {
                // If dialog.view is null, neither button gets a listener.
                dialog.view?.apply {
                    findViewById<TextView>(R.id.titleText).text = "审核提示"
                    findViewById<TextView>(R.id.contentText).text = "确认审核通过吗?"
                    findViewById<TextView>(R.id.cancelText).setOnClickListener {
                        dialogInterface.dismiss()
                    }
                    findViewById<TextView>(R.id.confirmText).setOnClickListener {
                        // The dialog closes right after the request is sent; the list advances
                        // only when the view model reports success.
                        taskAuditPass()
                        dialogInterface.dismiss()
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "showAuditPass")
    }

    /**
     * 任务审核驳回弹窗
     */
    private fun showAuditRejectDialog() {
        val dialog = FDialog.newInstance()
        dialog.options.layoutRes = R.layout.dialog_task_audit_reject
        dialog.setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
            override fun onBuilderView(
                dialogInterface: FDialogInterface,
                view: View,
                layoutRes: Int
            ) {
                dialog.view?.apply {
                    findViewById<TextView>(R.id.cancelText).setOnClickListener {
                        dialogInterface.dismiss()
                    }
                    findViewById<TextView>(R.id.confirmText).setOnClickListener {
                        // The reason is trimmed first. An input of only spaces counts as empty, so
                        // the dialog stays open and shows a tip.
                        val editRejectText =
                            this.findViewById<EditText>(R.id.taskAuditRejectEdit).toTrim()
                        if (editRejectText.isEmpty()) {
                            showTip("请填写驳回原因")
                        } else {
                            taskAuditReject(editRejectText)
                            dialogInterface.dismiss()
                        }
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "showAuditReject")
    }

    private fun showPhotoBrowseDialog(imageList: List<PhotoBrose>) {
        // Every caller passes a single URL image from the tapped step.
        PhotoBrowseDialog.newInstance(imageList).show(supportFragmentManager, "photoBrowse")
    }


}
