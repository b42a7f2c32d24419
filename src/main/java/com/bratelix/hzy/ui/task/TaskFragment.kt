/*
 * Shows a filterable, sortable task list for one task attribute passed in as an argument, along
 * with grids of task types and task topics. Tabs set a sort rule, and the type panel builds a
 * comma-separated type filter. Both clear the list and call getTaskList(true), which sends the
 * current taskType, sortRule and attr to the view model. startObserve watches uiState, and
 * isRefresh decides whether a page replaces or extends the list and which LoadSir state appears.
 * initData must read attr from the arguments before the first requests, because every request and
 * the event-bus refresh check use it.
 */
package com.bratelix.hzy.ui.task

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.bean.TaskTopic
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.ui.task.search.TaskSearchActivity
import com.bratelix.hzy.ui.task.topic.TaskTopicActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_task.*

class TaskFragment : BaseVMFragment<TaskViewModel>() {

    companion object {

        /**
         * Argument key for the attribute. The same literal string is also the LiveEventBus channel
         * name used in initData.
         */
        const val TASK_ATTR = "task_attr"

        fun newInstance(taskAttr: Int) = TaskFragment().apply {
            arguments = Bundle().apply {
                putInt(TASK_ATTR, taskAttr)
            }
        }
    }

    // Stays 0 until initData reads the argument, and is sent with every type and task list
    // request.
    private var attr = 0

    // The order of these titles maps onto sortRule 1 to 4 in initTabLayout, so reordering them
    // changes which rule each tab sends.
    private val tabTitleList = mutableListOf("综合", "最新", "价格", "人气")

    /** 排序规则 1：默认（综合）2：最新 3：价格 4：人气 */
    private var sortRule = 1

    /** 类型分类编号集合（逗号隔开）（空为不限） */
    private var taskType = ""

    // Lazy, so registration happens on first use in initData, after the view exists. It switches
    // taskRecyclerView between loading, empty, timeout and content states.
    private val loadService by lazy { registerLoadSir() }

    private val taskTypeAdapter by lazy { TaskTypeAdapter() }

    private val taskAdapter by lazy { TaskAdapter() }

    private val taskTopicAdapter by lazy { TaskTopicAdapter() }

    // The reload callback is empty, so tapping a state view sends no request. Reloading comes only
    // from pull-to-refresh, the event bus or doReConnected.
    private fun registerLoadSir() = LoadSir.getDefault().register(taskRecyclerView) {
    }

    override fun initView() {
        super.initView()

        initTabLayout()

        taskRefreshLayout.apply {
            // Paging is driven by the adapter's load-more module below, not by the refresh layout.
            setEnableLoadMore(false)

            setOnRefreshListener { getTaskList(true) }
        }

        taskTypeRecyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 4)

            taskTypeAdapter.apply {
                // Toggles the tapped type's tt_id in selectTypeList. The filter is applied only
                // when confirmText is pressed.
                setOnItemChildClickListener { _, _, pos ->
                    (getItem(pos) as? TaskType)?.apply {
                        if (selectTypeList.contains(tt_id)) {
                            selectTypeList.remove(tt_id)
                        } else {
                            selectTypeList.add(tt_id)
                        }
                        notifyDataSetChanged()
                    }
                }
            }.also { adapter = it }
        }

        taskRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())

            taskAdapter.apply {
                loadMoreModule.apply {
                    isAutoLoadMore = true
                    // With this off, a first page that does not fill the screen will not trigger a
                    // second request.
                    isEnableLoadMoreIfNotFullPage = false
                    setOnLoadMoreListener { getTaskList(false) }
                }

                setOnItemClickListener { _, _, pos ->
                    getItem(pos).let {
                        (it as? Task)?.apply {
                            activity?.let { context ->
                                startActivity(
                                    Intent(context, TaskDetailActivity::class.java)
                                        .putExtra("task_tag_id", tl_id)
                                )
                            }
                        }
                    }
                }
            }.also { adapter = it }
        }

        taskTopicRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        taskTopicRecyclerView.adapter = taskTopicAdapter.apply {
            setOnItemClickListener { _, _, pos ->
                (getItem(pos) as? TaskTopic)?.let {
                    startActivity(
                        Intent(requireContext(), TaskTopicActivity::class.java)
                            .putExtra(TaskTopicActivity.TOPIC_ID, it.tst_id)
                            .putExtra(TaskTopicActivity.TOPIC_NAME, it.tst_name)
                    )
                }
            }
        }

        searchTaskText.setOnClickListener {
            startActivity(Intent(requireContext(), TaskSearchActivity::class.java))
        }

        // typeLayout opens the type panel. Tapping taskTypeLayout itself closes it without
        // applying the selection.
        typeLayout.setOnClickListener {
            taskTypeLayout.isVisible = true
        }

        taskTypeLayout.setOnClickListener {
            taskTypeLayout.isVisible = false
        }

        // Clears the selection and the filter string but does not reload, so the shown list keeps
        // its old filter until confirm, a tab change or a refresh.
        resetText.setOnClickListener {
            taskTypeAdapter.selectTypeList.clear()
            taskTypeAdapter.notifyDataSetChanged()
            taskType = ""
        }

        // Rebuilds taskType from the selection and empties the list, so an empty result shows
        // EmptyCallback instead of stale rows, then requests page one.
        confirmText.setOnClickListener {
            taskTypeLayout.isVisible = false
            getTaskTypeString()
            taskAdapter.setList(null)
            getTaskList(true)
        }
    }

    /**
     * 初始化 tabLayout
     */
    private fun initTabLayout() {
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab sends no request; initData makes the first one.
        taskTabLayout.apply {
            for (s in tabTitleList) {
                val tab = newTab().setText(s)
                addTab(tab)
            }

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        // Tab position 0 to 3 becomes rule 1 to 4. For example, the third tab
                        // (position 2) gives rule 3, price. Any other position falls back to 1.
                        sortRule = when (position) {
                            0 -> 1
                            1 -> 2
                            2 -> 3
                            3 -> 4
                            else -> 1
                        }
                        // Clearing first lets an empty result for the new sort show the empty view
                        // instead of the previous sort's rows.
                        taskAdapter.setList(null)
                        getTaskList(true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Reselecting the current tab does nothing, so it does not reload.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    override fun initData() {
        super.initData()

        arguments?.apply {
            attr = getInt(TASK_ATTR, 0)
        }

        // This view stays until a refresh with tasks calls showSuccess, or an empty or timeout
        // state replaces it.
        loadService.showCallback(LoadingCallback::class.java)

        getTaskTypeList()
        mViewModel.getTaskTopicList()
        getTaskList(true)

        // 收到与当前类型相同的 task_attr 事件时自动刷新
        LiveEventBus.get("task_attr", Int::class.java).observe(this) {
            // Only instances whose attr matches the event refresh. autoRefresh fires the refresh
            // listener, which requests page one. The safe call covers a view that no longer
            // exists.
            if (attr == it) {
                taskRefreshLayout?.autoRefresh()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.uiState.observe(this) {
            it?.apply {
                // Type and topic adapters are updated only for non-empty lists, so a later state
                // with empty lists keeps the items already shown.
                if (taskTypeList.isNotEmpty()) {
                    taskTypeAdapter.setList(taskTypeList)
                }
                if (taskTopicList.isNotEmpty()) {
                    taskTopicAdapter.setList(taskTopicList)
                }

                // A null isRefresh means the state carries no task page, leaving the list and
                // paging untouched.
                isRefresh?.apply {
                    if (this) {
                        taskRefreshLayout.finishRefresh()

                        if (taskList.isNotEmpty()) {
                            loadService.showSuccess()
                            taskAdapter.setList(taskList)
                        } else {
                            // When a refresh returns nothing, MMKVHelper.hasNetwork chooses
                            // between the empty and timeout views.
                            if (MMKVHelper.hasNetwork) {
                                // An empty refresh shows the empty view only when nothing was
                                // loaded before (a new filter or sort clears the list). Otherwise
                                // the earlier list stays on screen.
                                if (taskAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    } else {
                        // Load-more results: a non-empty page is appended, and an empty page ends
                        // paging so no further load-more requests fire.
                        if (taskList.isNotEmpty()) {
                            taskAdapter.loadMoreModule.loadMoreComplete()
                            taskAdapter.addData(taskList)
                        } else {
                            taskAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        }
    }

    override fun doNotNetwork() {
        // Covers the task list with the timeout view, whatever is currently shown.
        loadService.showCallback(TimeoutCallback::class.java)
    }

    override fun doReConnected() {
        // Reloads types and the first task page. Topics are not requested again.
        getTaskTypeList()
        getTaskList(true)
    }

    /**
     * 获取任务类型编号字符串
     */
    private fun getTaskTypeString() {
        // Joins the selected ids in selection order; for example, [3, 7] becomes "3,7". An empty
        // selection gives an empty string, the same value resetText sets.
        buildString {
            for (i in 0 until taskTypeAdapter.selectTypeList.size) {
                append(taskTypeAdapter.selectTypeList[i])
                if (i < taskTypeAdapter.selectTypeList.size - 1) {
                    append(",")
                }
            }
            taskType = toString()
        }
    }

    /**
     * 获取任务类型
     */
    private fun getTaskTypeList() {
        mViewModel.getTaskTypeList(attr)
    }

    /**
     * 获取任务列表
     */
    private fun getTaskList(isRefresh: Boolean) {
        // Reads taskType and sortRule at call time, so a load-more request uses whatever filter
        // and sort those fields hold at that moment.
        mViewModel.getTaskList(isRefresh, taskType, 0, sortRule, attr)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_task
    }

}
