/*
 * Lists tasks for the topic id passed in the intent. Pull-to-refresh and the first load each
 * request a refreshed page. Further pages come from the adapter's own load-more, because the
 * refresh layout's load-more is turned off. Results arrive through uiState, where isRefresh
 * decides between ending the refresh and replacing the list, or appending a page.
 */
package com.bratelix.hzy.ui.task.topic

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.ui.task.TaskAdapter
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import kotlinx.android.synthetic.main.activity_task_topic.*

/**
 * 专题任务列表
 */
class TaskTopicActivity : BaseVMActivity<TaskTopicViewModel>() {

    companion object {
        const val TOPIC_ID = "topic_id"
        const val TOPIC_NAME = "topic_name"
    }

    // Defaults to 0 when no id is passed.
    private val topicId by lazy { intent.getIntExtra(TOPIC_ID, 0) }
    private val taskAdapter by lazy { TaskAdapter() }

    override fun setLayoutId(): Int = R.layout.activity_task_topic

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        // A null name shows an empty title.
        toolbarTitle.text = intent.getStringExtra(TOPIC_NAME) ?: ""
        // Paging is left to the adapter's load-more module.
        taskTopicRefreshLayout.setEnableLoadMore(false)
        taskTopicRefreshLayout.setOnRefreshListener { getTaskList(true) }
        taskTopicRecyclerView.layoutManager = LinearLayoutManager(this)
        taskTopicRecyclerView.adapter = taskAdapter.apply {
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener { getTaskList(false) }
            setOnItemClickListener { _, _, position ->
                (getItem(position) as? Task)?.let {
                    startActivity(Intent(this@TaskTopicActivity, TaskDetailActivity::class.java).putExtra(TaskDetailActivity.TASK_TAG_ID, it.tl_id))
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // The first page loads without any pull gesture.
        getTaskList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            when (it.isRefresh) {
                true -> {
                    // Stops the pull indicator; this also runs on the initial load, where no pull
                    // happened.
                    taskTopicRefreshLayout.finishRefresh()
                    taskAdapter.setList(it.taskList)
                }
                // An empty page ends paging.
                false -> if (it.taskList.isEmpty()) taskAdapter.loadMoreModule.loadMoreEnd() else {
                    taskAdapter.addData(it.taskList)
                    taskAdapter.loadMoreModule.loadMoreComplete()
                }
                else -> {}
            }
        }
    }

    private fun getTaskList(isRefresh: Boolean) {
        // The keyword is always empty here, so only the topic filters the results.
        mViewModel.getTaskList(isRefresh, 1, 0, "", topicId)
    }
}
