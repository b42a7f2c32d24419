/*
 * Shows the user's collected tasks in a pull-to-refresh list backed by TaskShopViewModel. Each
 * resume and each pull asks the view model for a first page, and adapter load-more asks for the
 * next one. Both results return through uiState, whose isRefresh flag decides whether rows are
 * replaced or appended. A LoadSir service wrapped around the RecyclerView switches between
 * loading, empty, timeout and content pages, and tapping a row opens its task detail.
 */
package com.bratelix.hzy.ui.task.shop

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
import com.bratelix.hzy.ext.startActivity
import com.bratelix.hzy.model.bean.TaskCollect
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TaskCollectActivity : BaseVMActivity<TaskShopViewModel>() {

    private val taskCollectAdapter by lazy { TaskCollectAdapter() }
    /**
     * Lazy, so the RecyclerView is looked up and wrapped only on first use, which must come after
     * the layout is set.
     */
    private val loadService : LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.taskCollectRecyclerView)) {
            // reload does nothing; the list is refreshed on resume
        }
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "收藏的任务"
        findViewById<SmartRefreshLayout>(R.id.taskCollectRefreshLayout).apply {
            // Paging is left to the adapter's load-more module, so the refresh layout only handles
            // pull-to-refresh.
            setEnableLoadMore(false)
            setOnRefreshListener { getTaskCollectList(true) }
        }
        findViewById<RecyclerView>(R.id.taskCollectRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@TaskCollectActivity)
            taskCollectAdapter.apply {
                loadMoreModule.isAutoLoadMore = true
                // A page that does not fill the screen does not trigger a further load.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                loadMoreModule.setOnLoadMoreListener { getTaskCollectList(false) }
                // The safe cast skips rows that are not TaskCollect; the detail screen receives
                // the task id under the key task_tag_id.
                setOnItemClickListener { adapter, _, position ->
                    (adapter.getItem(position) as? TaskCollect)?.let {
                        startActivity<TaskDetailActivity>("task_tag_id" to it.tl_id)
                    }
                }
            }
            adapter = taskCollectAdapter
        }
    }

    override fun initData() {
        super.initData()
        // Only shows the loading page; the request itself is sent from onResume.
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list reloads from the first page each time,
        // not only on creation.
        getTaskCollectList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it?.let { uiState ->
                uiState.isRefresh?.let { isRefresh ->
                    if(isRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.taskCollectRefreshLayout).finishRefresh()
                        // A non-empty refresh replaces all rows rather than appending to them.
                        if (uiState.taskCollectList.isNotEmpty()) {
                            loadService.showSuccess()
                            taskCollectAdapter.setList(uiState.taskCollectList)
                        }else {
                            // With network, an empty refresh clears the rows and switches to the
                            // empty page. Without network, the timeout page is shown either way.
                            if (MMKVHelper.hasNetwork) {
                                taskCollectAdapter.setList(uiState.taskCollectList)
                                loadService.showCallback(EmptyCallback::class.java)
                            }else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    }else {
                        // For load-more, a non-empty page is appended, while an empty one calls
                        // loadMoreEnd to mark that no more pages remain.
                        if (uiState.taskCollectList.isNotEmpty()) {
                            taskCollectAdapter.loadMoreModule.loadMoreComplete()
                            taskCollectAdapter.addData(uiState.taskCollectList)
                        }else {
                            taskCollectAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        }
    }

    private fun getTaskCollectList(isRefresh: Boolean) {
        mViewModel.getTaskCollectList(isRefresh)
    }

    /**
     * Uses the activity_task_follow layout, which must contain the toolbar, refresh layout and
     * RecyclerView ids looked up above.
     */
    override fun setLayoutId(): Int  = R.layout.activity_task_follow
}
