/*
 * Runs one group chat that belongs to an appeal or complaint record. The chat is shared by the
 * task publisher, the taker and customer service. The chat id is stored in ChatHelper for as long
 * as the screen lives. Opening the screen clears this chat's unread count and requests the appeal
 * info. History paging only starts once that info arrives in startObserve, because every message's
 * sender role is resolved from it. History pages come back on "myGroupMsg" and single live
 * messages on "appeal_group_chat_add_message". Both are merged into chatMessageList, which is kept
 * ordered by message id and handed back to the adapter after every change.
 */
package com.bratelix.hzy.ui.chat

import com.bratelix.hzy.ext.startActivity
import android.content.ClipData
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.getScreenWidth
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.AppealInfo
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.bratelix.hzy.ui.task.accept.TaskAuditResultActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qw.photo.CoCo
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File

class AppealGroupChatActivity : BaseVMActivity<AppealGroupChatViewModel>() {

    /**
     * Falls back to 0 when the intent has no id extra.
     */
    private val appealGroupChatId: Int by lazy { intent?.getIntExtra(APPEAL_GROUP_CHAT_ID, 0) ?: 0 }
    /**
     * A missing type extra is treated as APPEAL (2), which sets the toolbar title and which
     * buttons showAppealInfo shows.
     */
    private val appealGroupChatType: Int by lazy {
        intent?.getIntExtra(
            APPEAL_GROUP_CHAT_TYPE, APPEAL
        ) ?: APPEAL
    }

    companion object {
        const val APPEAL_GROUP_CHAT_ID = "appeal_group_chat_id"

        //申诉群聊类型 投诉1，申诉2，客服3
        const val APPEAL_GROUP_CHAT_TYPE = "appeal_group_chat_type"

        const val COMPLAINT = 1
        const val APPEAL = 2
        const val CUSTOMER_SERVICE = 3
        const val APPEAL_ID = "appeal_id"
        const val TASK_TAG_ID = "task_tag_id"
    }

    private val appealId: Int by lazy { intent?.getIntExtra(APPEAL_ID, 0) ?: 0 }
    private val taskTagId: Int by lazy { intent?.getIntExtra(TASK_TAG_ID, 0) ?: 0 }
    /**
     * Set to true by showAppealInfo when complaint.tc_status is non-zero. Only the
     * customer-service branch reads it, to hide the review and order-detail buttons.
     */
    private var appealEnd: Boolean = false
    /**
     * Paging cursor: the cm_id of the last message in the latest history batch. A value of 0 means
     * the next batch replaces the list instead of extending it.
     */
    private var lastLimit = 0
    private var mAppealInfo: AppealInfo? = null
    /**
     * The single source of rows for the adapter. Every mutation is followed by setList with this
     * same list.
     */
    val chatMessageList: MutableList<ChatMessage> = mutableListOf()
    private val groupChatMemberList: MutableList<GroupChatMember> = mutableListOf()
    private val chatMessageAdapter by lazy {
        ChatMessageAdapter().apply {
            // Image bubbles are two fifths of the screen width, e.g. 1080 px gives 432 px.
            imageWidth = getScreenWidth() * 2 / 5
            // A child tap opens the photo browser on the message content with the "type_url" tag.
            // For a local image placeholder, that content is a file path.
            setOnItemChildClickListener { adapter, view, position ->
                (adapter.getItem(position) as? ChatMessage)?.let {
                    showPhotoBrowseDialog(mutableListOf(PhotoBrose("type_url", it.content)))
                }
            }
            // A long press copies the message text to the clipboard. Returning true consumes the
            // press. When mClipboardManager is null, nothing is copied and no tip shows.
            setOnItemChildLongClickListener { adapter, view, position ->
                (adapter.getItem(position) as? ChatMessage)?.let {
                    mClipboardManager?.apply {
                        setPrimaryClip(ClipData.newPlainText(null, it.content))
                        showTip("已将内容复制到剪切板")
                    }
                }
                true
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_appeal_group_chat

    override fun initView() {
        super.initView()
        // Stores this chat's id in ChatHelper; onDestroy clears it back to 0.
        ChatHelper.appealGroupChatId = appealGroupChatId
        mImmersionBar.keyboardEnable(true)
            .fitsSystemWindows(true)
            .transparentStatusBar()
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true, 0.2f)
            .init()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Load-more is off. Pulling down requests an older page with the current cursor, because
        // false keeps lastLimit.
        findViewById<SmartRefreshLayout>(R.id.appealGroupChatRefreshLayout).apply {
            setEnableLoadMore(false)
            setOnRefreshListener { getMessageList(false) }
            // Hides the keyboard on any touch. Returning false still lets the refresh layout
            // handle the gesture.
            setOnTouchListener { _, _ ->
                findViewById<ChatInputView>(R.id.chatInputView).hideSoftKeyBoard()
                false
            }
        }
        findViewById<RecyclerView>(R.id.appealGroupChatRecyclerView).apply {
            // stackFromEnd keeps a short conversation anchored to the bottom, as in a chat.
            layoutManager = LinearLayoutManager(this@AppealGroupChatActivity).apply { stackFromEnd = true }
            adapter = chatMessageAdapter
        }
        findViewById<ChatInputView>(R.id.chatInputView).setChatInputListener(object :
            ChatInputView.ChatInputListener {
            override fun inputContent(content: String) {
                sendChatTextMessage(content)
            }

            override fun input() {
                scrollToBottom()
            }

            override fun selectImage() {
                showSelectPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.groupChatMemberImage).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.lookTaskText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.reviewAppealText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.taskOrderDetailText).setOnClickListener(onClickListener)
    }

    override fun initData() {
        super.initData()
        // Zeroes the count for each stored entry whose chatId matches this chat. The list is then
        // wrapped in a new object and assigned back, so the MMKVHelper setter runs; mutating in
        // place alone would not call it.
        MMKVHelper.appealGroupChatUnreadMessageList?.let { unreadMessageList ->
            unreadMessageList.chatUnreadMessageList.forEach { message ->
                if (message.chatId == appealGroupChatId) message.unreadCount = 0
            }
            MMKVHelper.appealGroupChatUnreadMessageList =
                ChatUnreadMessageList(unreadMessageList.chatUnreadMessageList)
        }
        // Announces on the bus that this chat id has been read.
        LiveEventBus.get<Any>("chat_read_message").post(appealGroupChatId)
        // Only the appeal info is requested here. The first history load waits for its result in
        // startObserve, so that avatars and role names can be filled in.
        getAppealInfo()
        LiveEventBus.get("myGroupMsg", AppealGroupChatMessageList::class.java)
            .observe(this) { myGroupMsg -> myGroupMsg?.let { addChatMessageList(it.list) } }
        LiveEventBus.get("appeal_group_chat_add_message", AppealGroupChatMessage::class.java)
            .observe(this) { addAppealGroupChatCMessage ->
                addAppealGroupChatCMessage?.let { addChatMessage(it) }
            }
        // A chat error stops the pull-down spinner before the message is shown, so a failed page
        // load does not leave the spinner running.
        LiveEventBus.get("ChatError", String::class.java).observe(this) { message ->
            message?.let {
                findViewById<SmartRefreshLayout>(R.id.appealGroupChatRefreshLayout).finishRefresh()
                showError(message)
            }
        }
    }

    override fun doReConnected() {
        super.doReConnected()
        // After a reconnect, history is reloaded from the start, replacing the current list.
        getMessageList(true)
    }

    override fun startObserve() {
        super.startObserve()
        // Each emission that carries appeal info stores it, redraws the header and then reloads
        // history from the start.
        mViewModel.uiState.observe(this) { uiModel ->
            uiModel?.appealInfo?.let {
                mAppealInfo = it
                showAppealInfo()
                getMessageList(true)
            }
        }
    }

    private fun scrollToBottom() {
        findViewById<RecyclerView>(R.id.appealGroupChatRecyclerView).apply {
            // Posted so the scroll runs after the layout that the preceding setList queues.
            post {
                if (layoutManager is LinearLayoutManager) (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    chatMessageList.size - 1, 0
                )
            }
        }
    }

    private fun getAppealInfo() {
        mViewModel.getAppealInfo(appealId)
    }

    private fun getMessageList(isRefresh: Boolean) {
        // A refresh resets the cursor to 0, so addChatMessageList clears and refills the list. The
        // reply arrives asynchronously on "myGroupMsg".
        if (isRefresh) lastLimit = 0
        ChatHelper.getAppealGroupChatHistoryMessageList(lastLimit, appealGroupChatId, appealId)
    }

    private fun sendChatTextMessage(content: String) {
        ChatHelper.sendAppealGroupChatTextMessage(appealGroupChatId, appealId, content)
    }

    private fun sendChatImageMessage(file: File) {
        // A local placeholder takes the id of the latest message, so sorting keeps it after that
        // message. It shows the image at once with a spinner. Its imageKey is the file path,
        // which the sent echo must match to stop the spinner.
        chatMessageList.add(ChatMessage().apply {
            id = chatMessageList.lastOrNull()?.id ?: 0
            type = 2
            this.content = file.absolutePath
            sendUserId = MMKVHelper.userId
            receiveUserId = 0
            imageSendLoading = true
            avatar = MMKVHelper.userAvatar
            nickname = MMKVHelper.userNickname
            imageKey = file.absolutePath
        })
        chatMessageAdapter.setList(chatMessageList)
        scrollToBottom()
        // The placeholder is added before the upload starts, so the echo handled in addChatMessage
        // can always find it by imageKey.
        ChatHelper.sendAppealGroupChatImageMessage(appealGroupChatId, appealId, file)
    }

    private fun showAppealInfo() {
        // Example: type CUSTOMER_SERVICE, tc_type 2, tc_status 1 gives the title "[tag]申诉", and
        // both the review and the order-detail buttons are hidden.
        mAppealInfo?.let { appealInfo ->
            appealEnd = appealInfo.complaint.tc_status != 0
            when (appealGroupChatType) {
                COMPLAINT -> {
                    findViewById<TextView>(R.id.toolbarTitle).text = "[$taskTagId]投诉"
                    findViewById<TextView>(R.id.reviewAppealText).visibility = View.GONE
                    findViewById<TextView>(R.id.taskOrderDetailText).visibility = View.GONE
                }
                APPEAL -> {
                    findViewById<TextView>(R.id.toolbarTitle).text = "[$taskTagId]申诉"
                    findViewById<TextView>(R.id.reviewAppealText).visibility = View.GONE
                    findViewById<TextView>(R.id.taskOrderDetailText).visibility = View.VISIBLE
                }
                CUSTOMER_SERVICE -> {
                    // For the customer-service type, tc_type 1 is shown as a complaint and any
                    // other value as an appeal.
                    if (appealInfo.complaint.tc_type == 1) {
                        findViewById<TextView>(R.id.toolbarTitle).text = "[$taskTagId]投诉"
                        findViewById<TextView>(R.id.reviewAppealText).visibility = View.GONE
                        findViewById<TextView>(R.id.taskOrderDetailText).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.toolbarTitle).text = "[$taskTagId]申诉"
                        findViewById<TextView>(R.id.reviewAppealText).visibility =
                            if (appealEnd) View.GONE else View.VISIBLE
                        findViewById<TextView>(R.id.taskOrderDetailText).visibility =
                            if (appealEnd) View.GONE else View.VISIBLE
                    }
                }
            }
            // Adds the three members in a fixed order: publisher, taker, customer service. Each
            // gets the same role label that message rows use.
            groupChatMemberList.add(
                GroupChatMember(
                    appealInfo.task.u_id,
                    appealInfo.task.u_nickname,
                    appealInfo.task.u_img,
                    "发单人"
                )
            )
            groupChatMemberList.add(
                GroupChatMember(
                    appealInfo.undertake.u_id,
                    appealInfo.undertake.u_nickname,
                    appealInfo.undertake.u_img,
                    "接单人"
                )
            )
            groupChatMemberList.add(
                GroupChatMember(
                    appealInfo.admin.u_id,
                    appealInfo.admin.u_nickname,
                    appealInfo.admin.u_img,
                    "客服"
                )
            )
        }
    }

    private fun addChatMessageList(list: MutableList<AppealGroupChatMessage>) {
        // Finishing the refresh comes first, so the spinner stops even for an empty batch.
        findViewById<SmartRefreshLayout>(R.id.appealGroupChatRefreshLayout).finishRefresh()
        // Read before lastLimit is overwritten below. Example: after a refresh the cursor is 0, a
        // batch ending at cm_id 30 clears the list, and the cursor becomes 30 for the next pull.
        val isFirstLoad = lastLimit == 0
        if (list.isNotEmpty()) {
            lastLimit = list.last().cm_id
            val messageList = list.map { appealGroupChatMessage ->
                ChatMessage().apply {
                    id = appealGroupChatMessage.cm_id
                    type = appealGroupChatMessage.cm_type
                    content = appealGroupChatMessage.cm_con
                    sendUserId = appealGroupChatMessage.su_id
                    receiveUserId = appealGroupChatMessage.u_id
                    imageKey = appealGroupChatMessage.img_key ?: ""
                    // Sender role comes from the appeal info. A match on the task user id means
                    // publisher, a match on the taker means taker, and any other id falls to
                    // customer service. Without appeal info, avatar and nickname keep their
                    // defaults.
                    mAppealInfo?.let {
                        if (sendUserId == it.task.u_id) {
                            avatar = it.task.u_img
                            nickname = "发单人"
                        } else if (sendUserId == it.undertake.u_id) {
                            avatar = it.undertake.u_img
                            nickname = "接单人"
                        } else {
                            avatar = it.admin.u_img
                            nickname = "客服"
                        }
                    }
                }
            }.toMutableList()
            // A first load replaces the rows. Older pages are appended here and then put in place
            // by the id sort.
            if (isFirstLoad) chatMessageList.clear()
            chatMessageList.addAll(messageList)
            // sortBy is stable, so rows with equal ids, such as an image placeholder and the
            // message it copied its id from, keep their order.
            if (chatMessageList.size > 1) chatMessageList.sortBy { it.id }
            chatMessageAdapter.setList(chatMessageList)
        } else {
            // An empty first page stays silent; only an empty later page shows the no-more-history
            // tip.
            if (!isFirstLoad) showTip("没有更多聊天记录了")
        }
    }

    private fun addChatMessage(appealGroupChatMessage: AppealGroupChatMessage) {
        // An image echo of this user's own send adds no new row. It only clears the spinner on
        // placeholders whose imageKey equals img_key. With a null or empty key, the list is only
        // re-bound.
        if (!appealGroupChatMessage.isTextMessage && appealGroupChatMessage.isSend) {
            if (!appealGroupChatMessage.img_key.isNullOrEmpty()) {
                chatMessageList.forEach {
                    if (it.imageKey == appealGroupChatMessage.img_key) it.imageSendLoading = false
                }
            }
        } else {
            // Every other live message is appended at the end without sorting, so it follows
            // arrival order.
            chatMessageList.add(ChatMessage().apply {
                id = appealGroupChatMessage.cm_id
                type = appealGroupChatMessage.cm_type
                content = appealGroupChatMessage.cm_con
                sendUserId = appealGroupChatMessage.su_id
                receiveUserId = appealGroupChatMessage.u_id
                imageKey = appealGroupChatMessage.img_key ?: ""
                mAppealInfo?.let {
                    if (sendUserId == it.task.u_id) {
                        avatar = it.task.u_img
                        nickname = "发单人"
                    } else if (sendUserId == it.undertake.u_id) {
                        avatar = it.undertake.u_img
                        nickname = "接单人"
                    } else {
                        avatar = it.admin.u_img
                        nickname = "客服"
                    }
                }
            })
        }
        chatMessageAdapter.setList(chatMessageList)
        scrollToBottom()
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.groupChatMemberImage -> {
                // Posts the current three-member list on the bus, then opens the member screen.
                LiveEventBus.get<Any>("event_chat_member_list").post(GroupChatMemberList(groupChatMemberList))
                startActivity<AppealGroupChatMemberActivity>()
            }
            R.id.lookTaskText -> {
                startActivity<TaskDetailActivity>(TASK_TAG_ID to taskTagId)
            }
            R.id.reviewAppealText -> {
                startActivity<ReviewAppealActivity>(APPEAL_ID to appealId)
            }
            R.id.taskOrderDetailText -> {
                // Does nothing until the appeal info has loaded, since the order id comes from
                // complaint.tu_id.
                mAppealInfo?.let {
                    startActivity<TaskAuditResultActivity>(
                        TASK_TAG_ID to taskTagId,
                        "task_order_id" to it.complaint.tu_id,
                        "from_chat" to true
                    )
                }
            }
        }
    }

    private fun showSelectPhotoDialog() {
        // A new temp file is created in the "singleChat" cache folder each time the sheet opens.
        // The library writes the picked or captured image into it.
        val file = File.createTempFile("JPEG_", ".jpg", getCacheFile("singleChat"))
        SelectPhotoDialogFragment.newInstance(object : SelectPhotoDialogFragment.OnSelectPhotoListener {
            override fun pick() {
                CoCo.with(this@AppealGroupChatActivity).pick(file).applyWithDispose()
                    .start(object : GetImageCallBack<PickResult> {
                        override fun onFailed(exception: Exception) {
                            showError("选择图片出现错误")
                        }

                        override fun onSuccess(data: PickResult) {
                            // Only a non-null target file is sent; a failed pick shows an error
                            // and sends nothing.
                            data.targetFile?.let { sendChatImageMessage(it) }
                        }
                    })
            }

            override fun take() {
                CoCo.with(this@AppealGroupChatActivity).take(file).applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult> {
                        override fun onFailed(exception: Exception) {
                            showError("拍照出现错误")
                        }

                        override fun onSuccess(data: TakeResult) {
                            // Same path as pick: a captured photo goes through the local
                            // placeholder and then the upload.
                            data.targetFile?.let { sendChatImageMessage(it) }
                        }
                    })
            }

            override fun cancel() {}
        }).show(supportFragmentManager, "selectPhoto")
    }

    private fun showPhotoBrowseDialog(imageList: List<PhotoBrose>) {
        PhotoBrowseDialog.newInstance(imageList)
            .show(supportFragmentManager, "photoBrowse")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and resets the stored chat id to 0, the same value used
        // when no id extra is given.
        ChatHelper.appealGroupChatId = 0
    }
}
