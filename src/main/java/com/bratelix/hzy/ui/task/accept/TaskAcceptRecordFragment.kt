/*
 * Shows one status filter's list of accepted task records, with pull-to-refresh, paging and an
 * abandon action. Each request goes through the view model with the status read from the fragment
 * arguments. Results come back on the single uiState stream. The observer uses isRefresh to choose
 * between replacing the list and appending a page, and separately removes an abandoned row. The
 * index of the abandoned row is kept in lastPosition between the click and the result.
 */
package com.bratelix.hzy.ui.task.accept

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskAcceptRecord
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TaskAcceptRecordFragment : BaseVMFragment<TaskAcceptManageViewModel>() {

    /**
     * Filled from the arguments in initData and passed with every list request; stays -1 when the
     * fragment was built without arguments.
     */
    private var status = -1
    // Position of the record being abandoned, removed from the list once the abandon result arrives
    private var lastPosition = -1
    override fun setLayoutId(): Int = R.layout.fragment_task_accept_record
    private val taskAcceptRecordAdapter by lazy { TaskAcceptRecordAdapter() }
    /**
     * Lazy, so registration happens on first use in initData; registerLoadSir calls requireView,
     * so it must not run before the view exists.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }
    companion object {
        private const val ACCEPT_STATUS = "release_status"
        /**
         * Stores status under ACCEPT_STATUS so initData can read it back after the fragment is
         * created or restored.
         */
        fun newInstance(status: Int): TaskAcceptRecordFragment {
            val fragment = TaskAcceptRecordFragment()
            val bundle = Bundle()
            bundle.putInt(ACCEPT_STATUS,status)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun registerLoadSir(): LoadService<Any> {
        // Wraps the RecyclerView so the loading, empty and timeout layouts are shown in its place;
        // the reload lambda has an empty body, so tapping one of those layouts starts no request.
        return LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.taskAcceptRecordRecyclerView)) {

        }
    }

    override fun initView() {
        super.initView()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.taskAcceptRecordRefreshLayout)
        // Pull-to-refresh only reloads the first page; further pages come from the adapter's
        // load-more module.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            getTaskAcceptRecordList(true)
        }
        val taskAcceptRecordRecyclerView = requireView().findViewById<RecyclerView>(R.id.taskAcceptRecordRecyclerView)
        taskAcceptRecordRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        taskAcceptRecordAdapter.loadMoreModule.apply {
            // With this off, load-more does not fire when the first page is too short to fill the
            // screen.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener {
                getTaskAcceptRecordList(false)
            }
        }
        taskAcceptRecordAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val taskAcceptRecord = baseQuickAdapter.getItem(i) as? TaskAcceptRecord
            taskAcceptRecord?.let {
                // A record with tu_status 3 opens the audit result screen; any other status opens
                // the task detail; both receive the same two ids.
                if (it.tu_status == 3) {
                    activity?.let { act ->
                        val intent = Intent(act, TaskAuditResultActivity::class.java)
                        intent.putExtra("task_tag_id", it.tl_id)
                        intent.putExtra("task_order_id", it.tu_id)
                        startActivity(intent)
                    }
                }else {
                    activity?.let { act ->
                        val intent = Intent(act, TaskDetailActivity::class.java)
                        intent.putExtra("task_tag_id", it.tl_id)
                        intent.putExtra("task_order_id", it.tu_id)
                        startActivity(intent)
                    }
                }
            }
        }
        // Child clicks: the commit button opens the detail screen like a row tap, while the
        // abandon button first saves the row index for the result handler.
        taskAcceptRecordAdapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val taskAcceptRecord = baseQuickAdapter.getItem(i) as? TaskAcceptRecord
            taskAcceptRecord?.let {
                when (view.id) {
                    R.id.taskCommitText -> {
                        activity?.let { act ->
                            val intent = Intent(act, TaskDetailActivity::class.java)
                            intent.putExtra("task_tag_id", it.tl_id)
                            intent.putExtra("task_order_id", it.tu_id)
                            startActivity(intent)
                        }
                    }
                    R.id.taskAbandonText -> {
                        lastPosition = i
                        taskAbandon(it.tl_id, it.tu_id)
                    }
                }
            }
        }
        taskAcceptRecordRecyclerView.adapter = taskAcceptRecordAdapter
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            status = it.getInt(ACCEPT_STATUS, -1)
        }
        // The loading layout stays until the first refresh result reaches startObserve.
        loadService.showCallback(LoadingCallback::class.java)
        getTaskAcceptRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) { state ->
            state?.apply {
                // A state with a null isRefresh skips list handling, so an abandon-only state
                // leaves the list untouched.
                isRefresh?.let { refresh ->
                    if (refresh) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.taskAcceptRecordRefreshLayout).finishRefresh()
                        // A first page with items replaces the whole list; an empty first page
                        // shows the empty layout when MMKVHelper reports a network, otherwise the
                        // timeout layout.
                        if (state.taskAcceptRecordList.isNotEmpty()) {
                            loadService.showSuccess()
                            taskAcceptRecordAdapter.setList(state.taskAcceptRecordList)
                        } else {
                            if (MMKVHelper.hasNetwork) {
                                loadService.showCallback(EmptyCallback::class.java)
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    } else {
                        // A later page with items is appended and the load-more footer is reset;
                        // an empty page ends paging, so the footer stops requesting.
                        if (state.taskAcceptRecordList.isNotEmpty()) {
                            taskAcceptRecordAdapter.loadMoreModule.loadMoreComplete()
                            taskAcceptRecordAdapter.addData(state.taskAcceptRecordList)
                        } else {
                            taskAcceptRecordAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
                // Runs whenever taskAbandonSuccess is non-null, whatever its value, and removes
                // the row saved at the abandon click; for example, abandoning row 2 removes index
                // 2.
                taskAbandonSuccess?.let {abandonSuccess ->
                    if (lastPosition != -1) {
                        taskAcceptRecordAdapter.removeAt(lastPosition)
                    }
                }
            }
        }
    }

    private fun taskAbandon(taskId: Int ,taskOrderId: Int) {
        mViewModel.taskAbandon(taskId,taskOrderId)
    }

    /**
     * true asks for the first page, false for the next one; the same status accompanies both.
     */
    private fun getTaskAcceptRecordList(isRefresh: Boolean) {
        mViewModel.getTaskAcceptRecordList(isRefresh, status)
    }
}
