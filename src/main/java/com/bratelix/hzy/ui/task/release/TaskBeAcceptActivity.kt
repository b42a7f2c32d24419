/*
 * Shows a list of accepted tasks, filtered by the tag id and status passed in the intent.
 * Pull-to-refresh and the adapter's load-more both call getTaskBeAcceptList, which forwards to the
 * view model. Results come back through uiState: a refresh result replaces the list and picks the
 * success, empty or timeout page, while a load-more result appends rows or ends paging. Tapping an
 * item with tu_status 2 or 3 opens the audit detail screen and posts the item on an event bus.
 * Status 5 asks the view model to launch an appeal, and the returned complaint opens the appeal
 * group chat.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.ext.startActivity
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TaskBeAcceptActivity : BaseVMActivity<TaskReleaseManageViewModel>() {

    /**
     * Falls back to -1 when the extra is absent or the intent is null; the value is read once, on
     * first use.
     */
    private val taskTagId by lazy { intent?.getIntExtra(TASK_TAG_ID, -1) ?: -1 }

    private val taskBeAcceptStatus by lazy { intent?.getIntExtra(TASK_BE_ACCEPT_STATUS, -1) ?: -1 }

    private val taskBeAcceptAdapter by lazy { TaskBeAcceptAdapter() }

    /**
     * Lazy, so findViewById runs on first access in initData rather than at construction, when the
     * activity has no views yet.
     */
    private val loadService: LoadService<*> by lazy { registerLoadSir() }

    companion object {
        const val TASK_TAG_ID = "task_tag_id"
        const val TASK_BE_ACCEPT_STATUS = "task_be_accept_status"
    }

    private fun registerLoadSir(): LoadService<*> {
        // The empty block is the reload listener, so tapping the empty or timeout page does
        // nothing.
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.taskBeAcceptRecyclerView)) {

        }
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // The title follows the accepted-task status passed in
        when(taskBeAcceptStatus) {
            // A status with no case here, such as the -1 default, leaves the layout's own title
            // text.
            0 -> findViewById<TextView>(R.id.toolbarTitle).text = "进行中列表"
            2 -> findViewById<TextView>(R.id.toolbarTitle).text = "已完成列表"
            3 -> findViewById<TextView>(R.id.toolbarTitle).text = "已驳回列表"
            5 -> findViewById<TextView>(R.id.toolbarTitle).text = "客服申诉列表"
            6 -> findViewById<TextView>(R.id.toolbarTitle).text = "已锁定列表"
        }
        findViewById<SmartRefreshLayout>(R.id.taskBeAcceptRefreshLayout).apply {
            // Paging is handled by the adapter's load-more module, so the refresh layout only
            // handles pull-to-refresh.
            setEnableLoadMore(false)
            setOnRefreshListener { getTaskBeAcceptList(true) }
        }
        findViewById<RecyclerView>(R.id.taskBeAcceptRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@TaskBeAcceptActivity)
            taskBeAcceptAdapter.apply {
                loadMoreModule.apply {
                    // When the first page does not fill the screen, load-more does not fire.
                    isEnableLoadMoreIfNotFullPage = false
                    setOnLoadMoreListener { getTaskBeAcceptList(false) }
                }
                setOnItemClickListener { adapter, _, position ->
                    (adapter.getItem(position) as? TaskBeAccept)?.let {
                        when(it.tu_status) {
                            2, 3 -> {
                                // The item reaches the detail screen through the event bus under
                                // this key, not as an intent extra.
                                startActivity<TaskAuditDetailActivity>()
                                LiveEventBus.get<Any>("task_be_accept_data").post(it)
                            }
                            5 -> {
                                // The loading dialog is hidden only when uiState later carries a
                                // complaint.
                                showLoading("创建申诉中")
                                mViewModel.launchAppeal(it.tl_id, it.tu_id)
                            }
                        }
                    }
                }
            }
            adapter = taskBeAcceptAdapter
        }
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getTaskBeAcceptList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it?.let { state ->
                state.isRefresh?.let { isRefresh ->
                    if (isRefresh) {
                        // A null isRefresh skips list handling entirely. Any refresh result ends
                        // the pull animation, whether or not it has rows.
                        findViewById<SmartRefreshLayout>(R.id.taskBeAcceptRefreshLayout).finishRefresh()
                        if (state.taskBeAcceptList.isNotEmpty()) {
                            loadService.showSuccess()
                            taskBeAcceptAdapter.setList(state.taskBeAcceptList)
                        } else if (MMKVHelper.getHasNetwork()) {
                            // With network, an empty refresh keeps any rows already shown and
                            // shows the empty page only when the adapter has no data. Without
                            // network, the timeout page shows in every case.
                            if (taskBeAcceptAdapter.data.isEmpty()) loadService.showCallback(EmptyCallback::class.java)
                        } else {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    } else {
                        if (state.taskBeAcceptList.isNotEmpty()) {
                            // An empty page calls loadMoreEnd, which marks the end of paging.
                            taskBeAcceptAdapter.loadMoreModule.loadMoreComplete()
                            taskBeAcceptAdapter.addData(state.taskBeAcceptList)
                        } else {
                            taskBeAcceptAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
                state.complaint?.let { complaint ->
                    hideLoading()
                    // The complaint's tl_id is passed on under TASK_TAG_ID, the same key this
                    // screen reads for its own tag id.
                    startActivity<AppealGroupChatActivity>(
                        "appeal_group_chat_id" to complaint.group_id,
                        "appeal_group_chat_type" to 2,
                        "appeal_id" to complaint.tc_id,
                        TASK_TAG_ID to complaint.tl_id
                    )
                }
            }
        }
    }

    private fun getTaskBeAcceptList(isRefresh: Boolean) {
        // The status is sent as a string, and -1 is passed unchanged when the extra was missing.
        mViewModel.getTaskBeAcceptList(isRefresh, taskTagId, taskBeAcceptStatus.toString())
    }

    override fun setLayoutId() = R.layout.activity_task_be_accept
}
