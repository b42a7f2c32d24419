/*
 * Searches tasks by the typed keyword. The search button triggers a refresh, and the adapter's
 * load-more asks for further pages; both read the keyword again and call the view model. Results
 * come back through uiState, where isRefresh decides whether to replace the list or append a page.
 * An empty page ends load-more.
 */
package com.bratelix.hzy.ui.task.search

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.ui.task.TaskAdapter
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import kotlinx.android.synthetic.main.activity_task_search.*

/**
 * 按关键词搜索任务
 */
class TaskSearchActivity : BaseVMActivity<TaskSearchViewModel>() {

    private val taskAdapter by lazy { TaskAdapter() }

    override fun setLayoutId(): Int = R.layout.activity_task_search

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "搜索任务"
        // Always a refresh, so the results replace the current list.
        searchText.setOnClickListener { getTaskList(true) }
        taskSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        taskSearchRecyclerView.adapter = taskAdapter.apply {
            // Load-more starts only once the list fills the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener { getTaskList(false) }
            setOnItemClickListener { _, _, position ->
                (getItem(position) as? Task)?.let {
                    startActivity(Intent(this@TaskSearchActivity, TaskDetailActivity::class.java).putExtra(TaskDetailActivity.TASK_TAG_ID, it.tl_id))
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            // isRefresh is nullable; a null emission changes nothing.
            when (it.isRefresh) {
                true -> taskAdapter.setList(it.taskList)
                // An empty page means there are no more results, so the footer shows its end
                // state.
                false -> if (it.taskList.isEmpty()) taskAdapter.loadMoreModule.loadMoreEnd() else {
                    taskAdapter.addData(it.taskList)
                    taskAdapter.loadMoreModule.loadMoreComplete()
                }
                else -> {}
            }
        }
    }

    private fun getTaskList(isRefresh: Boolean) {
        val keyword = keywordEdit.toTrim()
        if (keyword.isEmpty()) {
            showTip("请输入搜索关键词")
            // A load-more that stops here must still be completed, or the footer keeps showing its
            // loading state.
            if (!isRefresh) taskAdapter.loadMoreModule.loadMoreComplete()
            return
        }
        // The keyword is read again on every call, so editing it between pages changes the later
        // pages.
        mViewModel.getTaskList(isRefresh, 1, 0, keyword)
    }
}
