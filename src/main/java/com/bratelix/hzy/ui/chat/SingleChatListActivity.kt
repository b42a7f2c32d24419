package com.bratelix.hzy.ui.chat

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.Serializable

class SingleChatListActivity : BaseActivity() {

    private val mSingleChatList: MutableList<SingleChat> = mutableListOf()
    private val singleChatListAdapter: SingleChatListAdapter by lazy { SingleChatListAdapter() }
    private val loadService by lazy { registerLoadSir() }
    private var page: Int = 1
    override fun setLayoutId(): Int = R.layout.activity_single_chat_list

    private fun registerLoadSir(): LoadService<*> {
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.singleChatListRecyclerView)) {

        }
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).apply {
            text = "私信列表"
        }
        findViewById<SmartRefreshLayout>(R.id.singleChatListRefreshLayout).apply {
            setEnableLoadMore(false)
            setOnRefreshListener { getSingleChatList(true) }
        }
        findViewById<RecyclerView>(R.id.singleChatListRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SingleChatListActivity)
            singleChatListAdapter.loadMoreModule.apply {
                isAutoLoadMore = true
                isEnableLoadMoreIfNotFullPage = false
                // 添加加载更多监听
                setOnLoadMoreListener { getSingleChatList(false) }
            }
            singleChatListAdapter.apply {
                // 添加事件点击监听
                setOnItemClickListener { adapter, view, position -> // 进入聊天页面
                    (adapter.getItem(position) as? SingleChat)?.let {
                        // 组装参数
                        val extras = listOf<Pair<String, Any?>>(
                            "single_chat_id" to it.mc_id,
                            "receiver_user_id" to it.du_id,
                            "single_chat_key" to it.mc_key,
                            "receiver_nickname" to it.u_nickname,
                            "receiver_avatar" to it.u_img
                        )
                        // 使用 extras 参数跳转页面
                        startActivity(
                            Intent(this@SingleChatListActivity, SingleChatActivity::class.java).apply {
                                for ((key, value) in extras) {
                                    when (value) {
                                        is Int -> putExtra(key, value)
                                        is String -> putExtra(key, value)
                                        is Boolean -> putExtra(key, value)
                                        is Float -> putExtra(key, value)
                                        is Double -> putExtra(key, value)
                                        is Long -> putExtra(key, value)
                                        is Short -> putExtra(key, value)
                                        is Byte -> putExtra(key, value)
                                        is Char -> putExtra(key, value)
                                        is CharSequence -> putExtra(key, value)
                                        is Parcelable -> putExtra(key, value)
                                        is Array<*> -> putExtra(key, value)
                                        is ArrayList<*> -> putExtra(key, value)
                                        is Serializable -> putExtra(key, value)
                                        is BooleanArray -> putExtra(key, value)
                                        is ByteArray -> putExtra(key, value)
                                        is ShortArray -> putExtra(key, value)
                                        is CharArray -> putExtra(key, value)
                                        is IntArray -> putExtra(key, value)
                                        is LongArray -> putExtra(key, value)
                                        is FloatArray -> putExtra(key, value)
                                        is DoubleArray -> putExtra(key, value)
                                        is Bundle -> putExtra(key, value)
                                        is Intent -> putExtra(key, value)
                                    }
                                }
                            }
                        )
                    }
                }
                setOnItemLongClickListener { adapter, view, position ->
                    (adapter.getItem(position) as? SingleChat)?.let {
                        showDeleteChatDialog(it.mc_id,it.mc_key)
                    }
                    true
                }
            }
            adapter = singleChatListAdapter
        }
    }

    override fun initData() {
        super.initData()
        // 私信列表
        LiveEventBus.get("mychatList", SingleChatList::class.java).observe(this) {
            it?.let { showSingleChatList(it.list) }
        }

        // 添加新私聊
        LiveEventBus.get("newMychat", SingleChat::class.java).observe(this) {
            it?.let { addSingleChat(it) }
        }

        // 私信已读
        LiveEventBus.get("chat_read_message", Int::class.java).observe(this) {
            it?.let { readChat(it) }
        }

        // 更新私信
        LiveEventBus.get("chat_new_unread_message", ChatUnreadMessage::class.java).observe(this) {
            it?.let { newChatUnreadMessage(it) }
        }

        // 删除私信
        LiveEventBus.get("delChatSuccess", SingleChatDeleteResult::class.java).observe(this) {
            it?.let { singleChatDelete(it) }
        }

        LiveEventBus.get("ChatError", String::class.java).observe(this) {
            it?.let { showSingleChatList(arrayListOf()) }
        }

        loadService.showCallback(LoadingCallback::class.java)
        getSingleChatList(true)
    }

    // 显示私聊列表
    private fun showSingleChatList(singleChatList: List<SingleChat>) {
        if (page == 1) { // 第一页
            findViewById<SmartRefreshLayout>(R.id.singleChatListRefreshLayout).finishRefresh()
            if (singleChatList.isNotEmpty()) {
                mSingleChatList.clear()
                loadService.showSuccess()
                mSingleChatList.addAll(singleChatList)
                changeChatUnread()
            } else {
                // 判断网络
                if (MMKVHelper.hasNetwork) {
                    // 判断页面是否为空
                    if (singleChatListAdapter.data.isEmpty()) {
                        loadService.showCallback(EmptyCallback::class.java)
                    }
                } else { // 网络超时
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        } else {
            singleChatListAdapter.loadMoreModule.loadMoreComplete()
            if (singleChatList.isNotEmpty()) {
                mSingleChatList.addAll(singleChatList)
                changeChatUnread()
            } else {
                singleChatListAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    // 拿到新私聊：加入列表，重新排序并刷新
    private fun addSingleChat(singleChat: SingleChat) {
        if (mSingleChatList.none { it.mc_id == singleChat.mc_id }) mSingleChatList.add(singleChat)
        if (mSingleChatList.size > 1)
            mSingleChatList.sortByDescending { it.mc_time }
        loadService.showSuccess()
        singleChatListAdapter.setList(mSingleChatList)
    }

    // 已读
    private fun readChat(chatId: Int) {
        mSingleChatList.forEach {
            if (it.mc_id == chatId) {
                it.mc_msg = 0
                it.localUnreadCount = 0
            }
        }
        if (mSingleChatList.size > 1)
            mSingleChatList.sortByDescending { it.mc_time }
        singleChatListAdapter.setList(mSingleChatList)
    }

    // 更新私聊信息
    private fun newChatUnreadMessage(chatUnreadMessage: ChatUnreadMessage) {
        mSingleChatList.forEach {
            if (it.mc_id == chatUnreadMessage.chatId) {
                it.mc_con = chatUnreadMessage.newContent
                it.mc_time = chatUnreadMessage.time
                it.localUnreadCount = chatUnreadMessage.unreadCount
            }
        }
        if (mSingleChatList.size > 1)
            mSingleChatList.sortByDescending { it.mc_time }
        singleChatListAdapter.setList(mSingleChatList)
    }

    // 更改聊天未读
    private fun changeChatUnread() {
        if (mSingleChatList.isNotEmpty()) {
            mSingleChatList.forEach {
                MMKVHelper.getSingleChatUnreadMessageList()?.chatUnreadMessageList?.let { chatUnreadMessageList ->
                    if (chatUnreadMessageList.isNotEmpty()) {
                        chatUnreadMessageList.forEach { chatUnreadMessage ->
                            if (it.mc_id == chatUnreadMessage.chatId) {
                                it.mc_time = chatUnreadMessage.time
                                it.mc_con = chatUnreadMessage.newContent
                                it.localUnreadCount = chatUnreadMessage.unreadCount
                            }
                        }
                    }
                }
            }
            if (mSingleChatList.size > 1)
                mSingleChatList.sortByDescending { it.mc_time }
            singleChatListAdapter.setList(mSingleChatList)
        }
    }

    // 删除私聊
    private fun singleChatDelete(singleChatDeleteResult: SingleChatDeleteResult) {
        if (singleChatDeleteResult.isDeleteSuccess) {
            mSingleChatList.removeAll { singleChatDeleteResult.mc_id == it.mc_id }
            MMKVHelper.getSingleChatUnreadMessageList()?.let {
                it.chatUnreadMessageList.forEach { chatUnreadMsg ->
                    if (chatUnreadMsg.chatId == singleChatDeleteResult.mc_id) {
                        chatUnreadMsg.unreadCount = 0
                    }
                }
                MMKVHelper.setSingleChatUnreadMessageList(
                    ChatUnreadMessageList(
                        it.chatUnreadMessageList
                    )
                )
            }
            singleChatListAdapter.setList(mSingleChatList)
            showTip("已删除聊天")
        } else {
            showError(singleChatDeleteResult.msg)
        }
    }

    private fun getSingleChatList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        ChatHelper.getSingleChatList(page)
    }

    private fun showDeleteChatDialog(mcId: Int, mcKey: String) {
        FDialog.newInstance().apply {
            options.apply {
                setTransparent(true)
                setLayoutRes(R.layout.dialog_common_notice)
            }
            setOnBuilderViewListener { fdi, v, viewType ->
                view!!.findViewById<TextView>(R.id.titleText).text =
                    "删除聊天提示"
                view!!.findViewById<TextView>(R.id.contentText).text =
                    "删除后聊天记录将无法找回！"

                view!!.findViewById<TextView>(R.id.cancelText).setOnClickListener {
                    fdi.dismiss()
                }
                view!!.findViewById<TextView>(R.id.confirmText).setOnClickListener {
                    fdi.dismiss()
                    // 删除聊天
                    ChatHelper.deleteSingleChatMessage(mcId,mcKey)
                }
            }
        }.show(supportFragmentManager, "showDeleteChat")
    }
}
