/*
 * Shows one category of messages in a pull-to-refresh list that loads further pages as the user
 * scrolls. The category comes from the launching intent and is sent with every request. Both the
 * refresh gesture and the adapter's load-more hook call getMessageList, and the view model answers
 * through uiState. The isRefresh flag in each state decides what happens to the page: it either
 * replaces the list and drives the empty or timeout overlays, or it is appended as a further page.
 */
package com.bratelix.hzy.ui.user.message

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.Message
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/**
 * 消息列表
 */
class MessageActivity : BaseVMActivity<MessageViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_message

    /**
     * Defaults to 1 when the extra is absent or the intent is null, so the screen then behaves as
     * the first category.
     */
    private val messageType: Int by lazy { intent?.getIntExtra(MESSAGE_TYPE, 1) ?: 1 }

    private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }

    /**
     * Created on first access, which wraps the recycler view in the load-state overlay; initData
     * touches it first to show the loading state.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        val loadSir = findViewById<RecyclerView>(R.id.messageRecyclerView)
        return LoadSir.getDefault().register(loadSir) {

        }
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Only types 1 to 4 set a title; any other value leaves the toolbar title as the layout
        // defines it.
        when (messageType) {
            1 -> findViewById<TextView>(R.id.toolbarTitle).text = "任务通知"
            2 -> findViewById<TextView>(R.id.toolbarTitle).text = "接单通知"
            3 -> findViewById<TextView>(R.id.toolbarTitle).text = "平台通知"
            4 -> findViewById<TextView>(R.id.toolbarTitle).text = "官方通知"
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.messageRefreshLayout)
        // Paging is handled by the adapter's load-more module, so the refresh layout only serves
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            getMessageList(true)
        }

        val mRecyclerView = findViewById<RecyclerView>(R.id.messageRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        messageAdapter.loadMoreModule.isAutoLoadMore = true
        // A first page too short to fill the screen does not trigger load-more.
        messageAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        messageAdapter.loadMoreModule.setOnLoadMoreListener {
            getMessageList(false)
        }

        //条目点击监听
        messageAdapter.setOnItemClickListener { adapter, view, position ->
            when (val data = adapter.getItem(position)) {
                is Message -> {

                }
            }
        }

        mRecyclerView.adapter = messageAdapter
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getMessageList(true)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.uiState.observe(this, Observer {
            val isRefresh = it?.isRefresh
            // A null isRefresh falls into the empty else branch and changes nothing on screen.
            when (isRefresh) {
                true -> {
                    //取消刷新动画
                    findViewById<SmartRefreshLayout>(R.id.messageRefreshLayout).finishRefresh()
                    if (it.messageList.isNotEmpty()) {
                        loadService.showSuccess()
                        messageAdapter.setList(it.messageList)
                    } else {
                        if (MMKVHelper.hasNetwork) {
                            // On a refresh that returns nothing while online, the empty overlay
                            // appears only if the adapter holds no rows; rows already shown are
                            // kept, not cleared.
                            if (messageAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            // Without network the timeout overlay is shown whatever the adapter
                            // holds.
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                }
                false -> {
                    if (it.messageList.isNotEmpty()) {
                        messageAdapter.loadMoreModule.loadMoreComplete()
                        messageAdapter.addData(it.messageList)
                    } else {
                        // An empty page marks the list as ended, so the adapter stops asking for
                        // further pages.
                        messageAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                else -> {}
            }
        })
    }

    private fun getMessageList(isRefresh: Boolean) {
        // The same messageType goes with every page request, while the view model keeps the paging
        // cursor.
        mViewModel.getMessageList(isRefresh, messageType)
    }

    companion object {
        const val MESSAGE_TYPE = "message_type"
    }
}
