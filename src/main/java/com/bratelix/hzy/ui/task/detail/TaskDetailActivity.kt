/*
 * Shows one task's details and runs its apply/submit flow. initData reads ids from the launching
 * intent and asks TaskDetailViewModel for the detail. startObserve hands uiState to
 * TaskUiStateObserver. showData and showTaskStatus render mTaskDetail, which this class never
 * assigns, so it must be set before they run. Clicks on header, footer and step rows go through
 * the activity's actions. The options map collects tl_id, tu_id and keyed step inputs across
 * calls, and taskSubmit sends all of it.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.getCompatDrawable
import com.bratelix.core.ext.formatTime
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.chat.SingleChat
import com.bratelix.hzy.ui.chat.SingleChatActivity
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.bratelix.hzy.ui.share.TaskShareCodeDialog
import com.bratelix.hzy.ui.task.release.TaskStepAdapter
import com.bratelix.hzy.ui.task.shop.TaskShopActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.bratelix.hzy.ext.startActivity
import java.io.File

class TaskDetailActivity : BaseVMActivity<TaskDetailViewModel>() {
    /**
     * Stays null until set from outside this class. Every action reads it inside let, so clicks
     * made before a detail arrives do nothing.
     */
    internal var mTaskDetail: TaskDetail? = null

    //任务ID
    private var taskTagId = -1

    //任务类型ID
    private var taskTypeId = -1

    //任务订单ID
    private var taskOrderId = -1

    //分享ID
    private var shareId = -1

    //请求参数
    private val options: MutableMap<String, Any> = mutableMapOf()

    internal var lastPosition = -1

    //任务步骤列表
    internal val taskStepAdapter: TaskStepAdapter by lazy { TaskStepAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_detail
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "任务详情"
        findViewById<TextView>(R.id.toolbarRight).text = "举报任务"
        // Report opens only after a detail has loaded. It passes the current taskTagId and the
        // publisher's u_id.
        findViewById<TextView>(R.id.toolbarRight).setOnClickListener {
            mTaskDetail?.let {
                startActivity<TaskReportActivity>(
                    TASK_TAG_ID to taskTagId,
                    "task_user_id" to it.task.u_id
                )
            }
        }
        // All these views share one listener, which dispatches on view id.
        findViewById<RelativeLayout>(R.id.userAvatarLayout).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.taskShopText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.taskCollectText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.taskMessageText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.lookTaskNewUserVideoText).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.refreshLayout).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.taskShareLayout).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.taskApplyLayout).setOnClickListener(onClickListener)
        //任务步骤
        findViewById<RecyclerView>(R.id.taskStepRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@TaskDetailActivity)
            val decoration = DividerItemDecoration(this@TaskDetailActivity, DividerItemDecoration.VERTICAL)
            getCompatDrawable(R.drawable.item_decoration_task_step)?.let { decoration.setDrawable(it) }
            addItemDecoration(decoration)
            // Only views registered here forward row clicks to the child-click listener. A new
            // clickable view in a step row must be added to this list.
            taskStepAdapter.addChildClickViewIds(
                R.id.openLinkText,
                R.id.copyLinkText,
                R.id.commandText,
                R.id.copyCommandText,
                R.id.referDiagramImage,
                R.id.submitDiagramText,
                R.id.submitDiagramImage,
                R.id.copyCopyDataText,
                R.id.submitCollectInfoText,
                R.id.backAppText,
                R.id.saveExplainImageText,
                R.id.executeCommandText,
                R.id.saveQrCodeText,
                R.id.qrCodeImage,
                R.id.submitReferDiagramImage
            )
            // The listener receives the activity so it can call internal members such as
            // showSelectPhotoDialog, taskUploadImage and showPhotoBrowseDialog.
            taskStepAdapter.setOnItemChildClickListener(TaskDetailItemChildClickListener(this@TaskDetailActivity))
            adapter = taskStepAdapter
        }
    }

    override fun initData() {
        super.initData()
        // Any missing extra falls back to -1.
        intent?.let {
            taskTagId = it.getIntExtra(TASK_TAG_ID, -1)
            taskOrderId = it.getIntExtra(TASK_ORDER_ID, -1)
            shareId = it.getIntExtra(SHARE_ID, -1)
        }
        // One-time flag. On the first entry ever, reset_tab is posted on the event bus and the
        // flag is stored, so later entries skip the post.
        if (!MMKVHelper.getEnterTaskDetail()) {
            LiveEventBus.get<Boolean>("reset_tab").post(true)
            MMKVHelper.setEnterTaskDetail(true)
        }
        // Seeds tu_id with the intent's order id. showTaskStatus later overwrites it with the
        // loaded undertake's tu_id.
        options["tu_id"] = taskOrderId
        // The first load uses the tag and order ids; taskTypeId is still -1 here.
        getTaskDetail(taskId = taskTagId, taskOrderId = taskOrderId)
        // Lifecycle-bound observer. A SingleChat posted on makeMychat opens the chat screen with
        // its id, key and the receiver's id, nickname and avatar. A null payload is ignored.
        LiveEventBus.get("makeMychat", SingleChat::class.java).observe(this, {
            it?.let { chat ->
                startActivity<SingleChatActivity>(
                    "single_chat_id" to chat.mc_id,
                    "receiver_user_id" to chat.du_id,
                    "single_chat_key" to chat.mc_key,
                    "receiver_nickname" to chat.u_nickname,
                    "receiver_avatar" to chat.u_img
                )
            }
        })
    }

    override fun startObserve() {
        super.startObserve()
        // uiState changes are handled by an observer that holds both the view model and this
        // activity.
        mViewModel.uiState.observe(this, TaskUiStateObserver(mViewModel, this))
    }

    private fun createSingleChat() {
        mTaskDetail?.let {
            // Messaging needs an application first. Then renown must be at least 250, and missing
            // user info counts as 0. For example, 249 shows the tip and 250 goes on to create the
            // chat.
            if (it.needApply()) showTip("请先报名") else {
                if ((MMKVHelper.getUserInfo()?.task_renown
                        ?: 0) < 250
                ) return showTip("声望值大于250才可私信。")
                ChatHelper.createSingleChat(it.task.u_id)
            }
        }
    }

    private fun taskShare() {
        mTaskDetail?.let {
            // The share dialog gets the task id, a title built as "tag name|task title", and the
            // unit price.
            TaskShareCodeDialog.newInstance(
                it.task.tl_id,
                "${it.tag.tt_name}|${it.task.tl_title}",
                it.task.tl_univalence
            ).show(supportFragmentManager, "taskShareCode")
        }
    }

    private fun taskApply() {
        mTaskDetail?.let {
            // While applying is open, publishers are blocked and others accept. While under way,
            // the step inputs are submitted. In any other state the click does nothing.
            if (it.needApply()) {
                if (it.isReleaseUser()) {
                    showTip("不能接自己的任务")
                } else {
                    taskAccept()
                }
            } else if (it.needUnderway()) {
                taskSubmit()
            }
        }
    }

    private fun taskSubmit() {
        val taskStepList = taskStepAdapter.data
        val uploadTip = "请上传验证图"
        val writeTip = "请填写验证信息"
        // Steps with inputs == 1 are required. An empty required image step is reported before an
        // empty required info step, so at most one tip shows.
        if (taskStepList.any { it.inputs == 1 && it.types == "diagram" && it.task.isEmpty() }) {
            return showTip(uploadTip)
        }
        if (taskStepList.any { it.inputs == 1 && it.types == "info" && it.task.isEmpty() }) {
            return showTip(writeTip)
        }
        // Copies each required info or diagram value into options under its step's keys. Optional
        // steps and other types are skipped. Entries persist between submits, and a repeated key
        // keeps the last value.
        for (taskStep in taskStepList) {
            if (taskStep.inputs == 1) {
                when (taskStep.types) {
                    "info" -> {
                        options[taskStep.keys] = taskStep.task
                    }
                    "diagram" -> {
                        options[taskStep.keys] = taskStep.task
                    }
                }
            }
        }
        // Besides the step values, options carries the tl_id and tu_id set by showData and
        // showTaskStatus.
        mViewModel.taskSubmit(options)
    }

    private fun getTaskDetail(
        taskId: Int = -1,
        taskTypeId: Int = -1,
        taskOrderId: Int = -1
    ) {
        // Omitted ids are sent as -1.
        mViewModel.getTaskDetail(taskId, taskTypeId, taskOrderId)
    }

    internal fun taskUploadImage(imageBase64String: String) {
        // Only shows the loading indicator and starts the upload; nothing here hides it.
        showLoading("图片上传中...")
        mViewModel.taskUploadImage(imageBase64String)
    }

    override fun onPause() {
        super.onPause()
    }

    private fun taskAccept() {
        // shareId comes from the intent and is -1 when none was passed.
        mViewModel.taskAccept(taskTagId, shareId)
    }

    private fun taskCollect() {
        mTaskDetail?.let {
            // A collect flag of 0 means not collected, so 1 is sent to collect. Any other value
            // sends 0 to remove it.
            val type = if (it.collect.task == 0) {
                1 //收藏
            } else {
                0 //取消收藏
            }
            mViewModel.taskCollect(taskTagId, type)
        }
    }

    /**
     * Refresh calls getTaskDetail with only taskTypeId, taken from the last shown task. Its task
     * id and order id go as -1.
     */
    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            //刷新
            R.id.refreshLayout -> getTaskDetail(taskTypeId = taskTypeId)
            // The avatar and the shop text both open the publisher's shop, keyed by the task's
            // u_id.
            R.id.userAvatarLayout, R.id.taskShopText -> {
                mTaskDetail?.let {
                    startActivity<TaskShopActivity>(
                        "task_shop_id" to it.task.u_id
                    )
                }
            }
            //消息
            R.id.taskMessageText -> createSingleChat()
            //新手视频
            R.id.lookTaskNewUserVideoText -> {
                startActivity<TaskVideoActivity>()
            }
            R.id.taskCollectText -> taskCollect()
            //分享
            R.id.taskShareLayout -> taskShare()
            //报名/提交
            R.id.taskApplyLayout -> taskApply()
        }
    }

    internal fun showData() {
        mTaskDetail?.let {
            val task = it.task
            // The loaded task replaces the intent's tag id and adds its type id. Later report,
            // accept and collect calls use these values.
            taskTagId = task.tl_id
            taskTypeId = task.tt_id
            options["tl_id"] = task.tl_id
            findViewById<RImageView>(R.id.userAvatarImage).circleCrop(this@TaskDetailActivity, task.avatar())
            // task_vip_time is compared in epoch seconds. For example, 3600 seconds ahead of now
            // shows the badge. A level other than 1 to 3 makes it visible without setting a new
            // image.
            val vipTimeLeft = task.task_vip_time - System.currentTimeMillis() / 1000L
            if (vipTimeLeft > 0L) {
                findViewById<ImageView>(R.id.vipCardTypeImage).apply {
                    visibility = View.VISIBLE
                    when (task.task_vip_level) {
                        1 -> setImageResource(R.mipmap.ic_vip_month)
                        2 -> setImageResource(R.mipmap.ic_vip_quarter)
                        3 -> setImageResource(R.mipmap.ic_vip_year)
                    }
                }
            } else {
                findViewById<ImageView>(R.id.vipCardTypeImage).visibility = View.GONE
            }
            val releaseUser = it.isReleaseUser()
            //任务标题
            findViewById<TextView>(R.id.taskTitleText).text = task.tl_title
            //任务名称
            findViewById<RTextView>(R.id.taskNameText).text = task.tl_names.ifEmpty { task.tl_title }
            //任务id
            findViewById<RTextView>(R.id.taskIdText).text = "任务ID:${task.tl_id}"
            //任务价格
            findViewById<RTextView>(R.id.taskPriceText).text = "悬赏￥${task.tl_univalence.conversionUnit()}"
            //是否收藏
            findViewById<RTextView>(R.id.taskCollectText).text = if (it.collect.task == 0) {
                "收藏"
            } else {
                "已收藏"
            }
            // Report, collect and message are hidden when the viewer published the task.
            findViewById<TextView>(R.id.toolbarRight).visibility = if (!releaseUser) View.VISIBLE else View.GONE
            //根据是否是发布人隐藏
            findViewById<RTextView>(R.id.taskCollectText).visibility = if (!releaseUser) View.VISIBLE else View.GONE
            //根据是否是发布人隐藏
            findViewById<RTextView>(R.id.taskMessageText).visibility = if (!releaseUser) View.VISIBLE else View.GONE
            //任务余量
            val residue = task.tl_people - task.tl_undertake
            // Clamps the remaining count at zero. For example, 10 people with 12 undertaken shows
            // 0.
            val residueNumber = if (residue < 0) 0 else residue
            findViewById<TextView>(R.id.residueNumberText).text = "$residueNumber"
            findViewById<TextView>(R.id.completeNumberText).text = "${task.tl_praise}"
            // Both times are multiplied by 60 before formatting, so 30 becomes 1800.
            findViewById<TextView>(R.id.acceptOrderTimeText).text = formatTime(task.tl_otime * 60)
            findViewById<TextView>(R.id.auditTimeText).text = formatTime(task.tl_ctime * 60)
            //任务说明
            findViewById<LinearLayout>(R.id.taskExplainLayout).visibility =
                if (task.tl_content.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<RTextView>(R.id.taskExplainText).text = task.tl_content
            //任务分享
            MMKVHelper.getUserInfo()?.let { myInfo ->
                findViewById<LinearLayout>(R.id.taskShareLayout).visibility = if (myInfo.cur_task_share == 1 || it.isReleaseUser()) {
                    // Sharing shows when cur_task_share is 1 or the viewer is the publisher. With
                    // no stored user info, the layout keeps its current visibility.
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            //任务大类
            findViewById<RTextView>(R.id.taskTypeText).text = it.tag.tt_name
            //显示任务状态
            showTaskStatus()
            //任务领取注意
            showTaskNoticeDialog()
        }
    }

    internal fun showTaskStatus() {
        mTaskDetail?.let {
            val taskUndertake = it.undertake
            // A positive tu_id means the user holds an order. Then the steps come from the order's
            // tu_content and the status comes from tu_status. Otherwise the task's tc_content
            // template is shown with the apply label.
            options["tu_id"] = taskUndertake.tu_id
            if (taskUndertake.tu_id > 0) {
/**
 * 0提交验证
 * 1正在审核
 * 2已经完成
 * 3不合格（可重新报名）
 * 4已放弃（可重新报名）
 * 5申诉中
 */
                showTaskStepList(taskUndertake.tu_content)
                val taskStatusText = findViewById<TextView>(R.id.taskStatusText)
                when (taskUndertake.tu_status) {
                    0 -> {
                        // Seconds left until the order deadline, clamped at 0. For example, a
                        // tu_otime of 1,000,600 at now 1,000,000 leaves 600.
                        var time = taskUndertake.tu_otime - (System.currentTimeMillis() / 1000).toInt()
                        time = if (time <= 0) 0 else time
                        val taskDealLine = formatTime(time)
                        taskStatusText.text = "提交验证(剩余$taskDealLine)"
                    }
                    1 -> {
                        taskStatusText.text = "正在审核"
                    }
                    2 -> {
                        // A finished order whose can_apply is 1 invites another application
                        // instead of showing completed.
                        if (it.can_apply != 1) {
                            taskStatusText.text = "已经完成"
                        } else {
                            taskStatusText.text = "点击报名"
                        }
                    }
                    3 -> {
                        taskStatusText.text = "不合格（可重新报名）"
                    }
                    4 -> {
                        taskStatusText.text = "已放弃（可重新报名）"
                    }
                    5 -> {
                        taskStatusText.text = "申诉中"
                    }
                    else -> {
                        taskStatusText.text = "点击报名"
                    }
                }
            } else {
                showTaskStepList(it.task.tc_content)
                val taskStatusText = findViewById<TextView>(R.id.taskStatusText)
                taskStatusText.text = "点击报名"
            }
        }
    }

    private fun showTaskStepList(taskStepInfoList: List<TaskStepInfo>) {
        taskStepInfoList.forEach {
            // Sets each item's adapter view type from its types string, changing the list items in
            // place. An unrecognised type keeps whatever viewType it already had.
            when (it.types) {
                "explan" -> it.viewType = 7 //说明
                "address" -> it.viewType = 3 //网址
                "command" -> it.viewType = 9 //指令
                "code" -> it.viewType = 8 //授权码
                "data" -> it.viewType = 6 //收取资料
                "info" -> it.viewType = 11 //收集信息
                "diagram" -> it.viewType = 10 //收集图片
            }
        }
        // The flag is cleared before setList replaces the adapter's data.
        taskStepAdapter.isMoreOperate = false
        taskStepAdapter.setList(taskStepInfoList)
    }

    private fun showTaskNoticeDialog() {
        // Returns early once the stored flag is true. This method never sets that flag itself.
        if (MMKVHelper.getShowTaskNotice()) {
            return
        }
        val dialog = FDialog.newInstance()
        dialog.options.apply {
            isTransparent = true
            layoutRes = R.layout.dialog_task_undertake_notice
        }
        // TaskNoticeBuilderViewListener fills in the dialog's layout views.
        dialog.setOnBuilderViewListener(TaskNoticeBuilderViewListener(dialog))
        dialog.show(supportFragmentManager, "task_undertake_notice")
    }

    internal fun showSelectPhotoDialog() {
        val submitTaskCacheFile = getCacheFile("submitTaskDiagram")
        // Creates a new empty JPEG_*.jpg in the submitTaskDiagram cache directory on every call.
        // The listener gets it to receive the chosen or captured photo. The call throws
        // IOException if the file cannot be created.
        val photoFile = File.createTempFile("JPEG_", ".jpg", submitTaskCacheFile)
        SelectPhotoDialogFragment.newInstance(
            TaskDetailPhotoListener(this@TaskDetailActivity, photoFile)
        ).show(supportFragmentManager, "selectPhoto")
    }

    internal fun showPhotoBrowseDialog(imageList: List<PhotoBrose>) {
        // Opens the photo browser over the given list.
        PhotoBrowseDialog.newInstance(imageList).show(supportFragmentManager, "photoBrowse")
    }

    /**
     * Intent extra keys read in initData. TASK_TAG_ID is also passed to the report screen.
     */
    companion object {
        const val SHARE_ID = "share_id"
        const val TASK_ORDER_ID = "task_order_id"
        const val TASK_TAG_ID = "task_tag_id"
    }
}
