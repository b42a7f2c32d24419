/*
 * Runs a one-to-one chat screen that requests history pages through ChatHelper and receives
 * history pages, new messages and errors as LiveEventBus events, showing them in a list anchored
 * to the bottom. Outgoing text goes straight to ChatHelper and only appears when it comes back as
 * an event. Outgoing images are first added locally as placeholders keyed by file path, then
 * updated when a message with a matching img_key arrives. chatMessageList is the one in-memory
 * copy, and every change to it is followed by adapter.setList. ChatHelper.singleChatId is set in
 * initView and reset to 0 in onDestroy.
 */
package com.bratelix.hzy.ui.chat

import android.content.ClipData
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.getScreenWidth
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qw.photo.CoCo
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import kotlinx.android.synthetic.main.activity_single_chat.*

import java.io.File

class SingleChatActivity : BaseActivity() {

    /**
     * Falls back to 0 when the extra is missing, and the same id is used for requests, the unread
     * reset and reporting.
     */
    private val singleChatId by lazy { intent?.getIntExtra(SINGLE_CHAT_ID, 0) ?: 0 }
    private val singleChatKey by lazy { intent?.getStringExtra(SINGLE_CHAT_KEY) ?: "" }
    private val receiveUserId by lazy { intent?.getStringExtra(RECEIVE_USER_ID) ?: "" }
    private val receiveNickname by lazy { intent?.getStringExtra(RECEIVE_NICKNAME) ?: "" }
    private val receiveAvatar by lazy { intent?.getStringExtra(RECEIVE_AVATAR) ?: "" }
    /**
     * Paging cursor: 0 asks for the newest page, and otherwise it holds the mcm_id of the last
     * message of the previous history page.
     */
    private var lastLimit = 0
    /**
     * Shared list that the history loader, live updates and image placeholders all change before
     * pushing it to the adapter.
     */
    private val chatMessageList: MutableList<ChatMessage> = mutableListOf()
    private val chatMessageAdapter by lazy { ChatMessageAdapter() }

    override fun initView() {
        super.initView()
        //设置聊天id
        ChatHelper.singleChatId = singleChatId
        //沉浸式
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).transparentStatusBar()
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true, 0.2f).init()
        toolbar.setNavigationOnClickListener { finish() }
        // Shows nickname and user id together, e.g. "Tom(1024)".
        toolbarTitle.text = "$receiveNickname($receiveUserId)"
        toolbarTitle.postDelayed({
            toolbarTitle.isSelected = true
        }, 1000)
        toolbarRight.text = "举报聊天"
        toolbarRight.setOnClickListener {
            val intent = Intent(this, ReportChatActivity::class.java)
            intent.putExtra(SINGLE_CHAT_ID, singleChatId)
            startActivity(intent)
        }
        //下拉加载
        singleChatRefreshLayout.setEnableLoadMore(false)
        // Pull-down passes false so the current cursor is kept and the next page after lastLimit
        // is requested.
        singleChatRefreshLayout.setOnRefreshListener { getMessageList(false) }
        //列表
        singleChatRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            // Fills the list from the bottom so a short conversation sits next to the input bar.
            stackFromEnd = true
        }
        singleChatRecyclerView.setOnTouchListener { _, _ ->
            chatInputView.hideSoftKeyBoard()
            // Returning false lets the touch carry on to normal scrolling after the keyboard is
            // hidden.
            false
        }
        // Images are drawn at two fifths of the screen width, e.g. 1080 px gives 432 px.
        chatMessageAdapter.imageWidth = getScreenWidth() * 2 / 5
        chatMessageAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? ChatMessage
            if (item != null) {
                // The message content is passed as a URL-type image to the browser; for a local
                // placeholder this content is an absolute file path.
                showPhotoBrowseDialog(mutableListOf(PhotoBrose("type_url", item.content)))
            }
        }
        chatMessageAdapter.setOnItemChildLongClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? ChatMessage
            if (item != null) {
                mClipboardManager?.let {
                    val clipData = ClipData.newPlainText(null, item.content)
                    it.setPrimaryClip(clipData)
                    showTip("已将内容复制到剪切板")
                }
            }
            // Returning true consumes the long press, whether or not the clipboard was available.
            true
        }
        singleChatRecyclerView.adapter = chatMessageAdapter
        chatInputView.setChatInputListener(object : ChatInputView.ChatInputListener {
            override fun inputContent(content: String) {
                sendChatTextMessage(content)
            }

            override fun selectImage() {
                showSelectPhotoDialog()
            }

            override fun input() {
                scrollToBottom()
            }
        })
    }

    override fun initData() {
        super.initData()
        //将此聊天的未读角标清除
        MMKVHelper.singleChatUnreadMessageList?.let { messageList ->
            messageList.chatUnreadMessageList.forEach {
                if (it.chatId == singleChatId) {
                    it.unreadCount = 0
                }
            }
            // Wraps the changed entries in a new ChatUnreadMessageList and assigns it back, so the
            // new counts go through the helper's setter.
            MMKVHelper.singleChatUnreadMessageList =
                ChatUnreadMessageList(messageList.chatUnreadMessageList)
        }
        //实时阅读
        LiveEventBus.get<Any>("chat_read_message").post(singleChatId)
        //首次进入和刷新获取聊天内容
        getMessageList(true)
        //获取历史记录
        LiveEventBus.get("mychatMsgList", SingleChatMessageList::class.java).observe(this) {
            if (it != null) {
                addChatMessageList(it.list)
            }
        }
        //添加新的聊天消息
        LiveEventBus.get("single_chat_add_message", SingleChatMessage::class.java).observe(this) {
            if (it != null) {
                addChatMessage(it)
            }
        }
        //聊天错误提示
        LiveEventBus.get("ChatError", String::class.java).observe(this) {
            if (it != null) {
                // Ends the pull-down spinner so a failed request does not leave it running.
                singleChatRefreshLayout.finishRefresh()
                showError(it)
            }
        }
    }

    override fun doReConnected() {
        super.doReConnected()
        // After a reconnect the cursor is reset and the newest page is fetched again; duplicates
        // are dropped in addChatMessageList.
        getMessageList(true)
    }

    //滚动到最后一条消息
    private fun scrollToBottom() {
        singleChatRecyclerView.post {
            val layoutManager = singleChatRecyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Runs after layout via post so the position counts the list that setList has just
                // applied.
                layoutManager.scrollToPositionWithOffset(chatMessageList.size - 1, 0)
            }
        }
    }

    //刷新、首次进入
    private fun getMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            // Only a refresh resets the cursor; a pull-down keeps it.
            lastLimit = 0
        }
        ChatHelper.getSingleChatHistoryMessageList(singleChatId, lastLimit)
    }

    //发送文字消息
    private fun sendChatTextMessage(content: String) {
        ChatHelper.sendSingleChatTextMessage(singleChatId, content)
    }

    //发送图片消息
    private fun sendChatImageMessage(file: File) {
        // Id 0 marks an unconfirmed placeholder: the history sort keeps it last, and
        // addChatMessage later gives it the server id.
        val chatMessage = ChatMessage().apply {
            id = 0
            type = 2
            this.content = file.absolutePath
            sendUserId = MMKVHelper.userId
            receiveUserId = 0
            imageSendLoading = true
            avatar = MMKVHelper.userAvatar
            nickname = MMKVHelper.userNickname
            // The file path doubles as the key used to find this placeholder when a message with
            // the same img_key comes back.
            imageKey = file.absolutePath
        }
        chatMessageList.add(chatMessage)
        chatMessageAdapter.setList(chatMessageList)
        scrollToBottom()
        ChatHelper.sendSingleChatImageMessage(singleChatId, file)
    }

    //聊天历史记录
    private fun addChatMessageList(list: List<SingleChatMessage>) {
        singleChatRefreshLayout.finishRefresh()
        // Read before the cursor is updated, so the "no more" tip shows only for a page requested
        // with a nonzero cursor, not for an empty first load.
        val noMore = lastLimit != 0
        if (list.isNotEmpty()) {
            // The last message of the page becomes the cursor for the next pull-down request.
            lastLimit = list.last().mcm_id
            list.forEach { message ->
                if (chatMessageList.any { it.id == message.mcm_id }) return@forEach
                val chatMessage = ChatMessage().apply {
                    id = message.mcm_id
                    type = message.mcm_type
                    content = message.mcm_con
                    sendUserId = message.su_id
                    receiveUserId = message.u_id
                    imageKey = if (message.img_key.isNullOrEmpty()) "" else message.img_key
                }
                chatMessage.avatar =
                    if (chatMessage.sendUserId == MMKVHelper.userId) MMKVHelper.userAvatar else receiveAvatar
                chatMessageList.add(chatMessage)
            }
            if (chatMessageList.size > 1) {
                // Sorts by id with placeholders (id 0) moved to the end, e.g. ids [7, 0, 3] become
                // [3, 7, 0].
                chatMessageList.sortBy { if (it.id == 0) Int.MAX_VALUE else it.id }
            }
            chatMessageAdapter.setList(chatMessageList)
        } else if (noMore) {
            showTip("没有更多聊天记录了")
        }
    }

    //实时接收 新的聊天消息
    private fun addChatMessage(singleChatMessage: SingleChatMessage) {
        // Events for other conversations are ignored by comparing the chat key.
        if (singleChatMessage.mc_key == singleChatKey) {
            // Text messages and messages where isSend() is false are added as new rows; other
            // messages only update an existing image placeholder.
            if (singleChatMessage.isTextMessage() || !singleChatMessage.isSend()) {
                val chatMessage = ChatMessage().apply {
                    id = singleChatMessage.mcm_id
                    type = singleChatMessage.mcm_type
                    content = singleChatMessage.mcm_con
                    sendUserId = singleChatMessage.su_id
                    receiveUserId = singleChatMessage.u_id
                    imageKey = if (singleChatMessage.img_key.isNullOrEmpty()) "" else singleChatMessage.img_key
                }
                chatMessage.avatar =
                    if (chatMessage.sendUserId == MMKVHelper.userId) MMKVHelper.userAvatar else receiveAvatar
                chatMessageList.add(chatMessage)
            } else if (!singleChatMessage.img_key.isNullOrEmpty()) {
                // Every row whose imageKey equals img_key stops loading and takes the server id,
                // so the sort no longer keeps it at the end.
                chatMessageList.forEach {
                    if (it.imageKey == singleChatMessage.img_key) {
                        it.imageSendLoading = false
                        it.id = singleChatMessage.mcm_id
                    }
                }
            }
            chatMessageAdapter.setList(chatMessageList)
            scrollToBottom()
        }
    }

    //选择图片
    private fun showSelectPhotoDialog() {
        // A new temp file is made in the "singleChat" cache folder each time the dialog opens, and
        // both pick and take write into it.
        val file = File.createTempFile("JPEG_", ".jpg", getCacheFile("singleChat"))
        SelectPhotoDialogFragment.newInstance(object :
            SelectPhotoDialogFragment.OnSelectPhotoListener {
            override fun pick() {
                CoCo.with(this@SingleChatActivity).pick(file).applyWithDispose()
                    .start(object : GetImageCallBack<PickResult> {
                        override fun onFailed(exception: Exception) {
                            showError("选择图片出现错误")
                        }

                        override fun onSuccess(data: PickResult) {
                            // A result without a target file is dropped without a message.
                            data.targetFile?.let {
                                sendChatImageMessage(it)
                            }
                        }
                    })
            }

            override fun take() {
                CoCo.with(this@SingleChatActivity).take(file).applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult> {
                        override fun onFailed(exception: Exception) {
                            showError("拍照出现错误")
                        }

                        override fun onSuccess(data: TakeResult) {
                            data.targetFile?.let {
                                sendChatImageMessage(it)
                            }
                        }
                    })
            }

            override fun cancel() {}
        }).show(supportFragmentManager, "selectPhoto")
    }

    //查看图片
    private fun showPhotoBrowseDialog(imageList: List<PhotoBrose>) {
        PhotoBrowseDialog.newInstance(imageList)
            .show(supportFragmentManager, "photoBrowse")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the id that initView set.
        ChatHelper.singleChatId = 0
    }

    override fun setLayoutId(): Int = R.layout.activity_single_chat

    companion object {
        /**
         * Intent extra keys that callers must fill for the lazy fields above; SINGLE_CHAT_ID is
         * also passed on to ReportChatActivity.
         */
        const val SINGLE_CHAT_ID = "single_chat_id"
        const val SINGLE_CHAT_KEY = "single_chat_key"
        const val RECEIVE_USER_ID = "receiver_user_id"
        const val RECEIVE_NICKNAME = "receiver_nickname"
        const val RECEIVE_AVATAR = "receiver_avatar"
    }
}
