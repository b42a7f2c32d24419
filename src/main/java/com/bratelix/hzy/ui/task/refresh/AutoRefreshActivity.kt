/*
 * Lists the auto-refresh settings of one task tag, loading them page by page through
 * TaskRefreshViewModel, and lets the user open, toggle or delete an entry. Pull-to-refresh and
 * onResume request the first page, and load-more requests the next one. One uiState observer
 * replaces or appends rows and switches the LoadSir overlay between loading, empty, timeout and
 * content. A long press or a tap on the status text stores the row in mTaskAutoRefresh and shows a
 * confirm dialog. Confirming sends the request, and the observer later patches that same stored
 * row, so the field must stay set until the result arrives.
 */
package com.bratelix.hzy.ui.task.refresh

import com.bratelix.hzy.ext.startActivityAndFinish
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.TaskAutoRefresh
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_auto_refresh.*
import kotlinx.android.synthetic.main.dialog_common_notice.*

class AutoRefreshActivity : BaseVMActivity<TaskRefreshViewModel>() {

    companion object {
        const val TASK_TAG_ID = "task_tag_id"
    }

    // Falls back to -1 when there is no intent or no extra; that value is still sent to the view
    // model and to the setting screen.
    private val taskTagId by lazy { intent?.getIntExtra(TASK_TAG_ID, -1) ?: -1}
    private val autoRefreshAdapter by lazy { AutoRefreshAdapter() }
    // Lazy, so the recycler view is wrapped on first use, which is initData showing the loading
    // overlay. The reload lambda is empty, so tapping an overlay reloads nothing; only
    // pull-to-refresh and onResume fetch data again.
    private val loadService by lazy { registerLoadSir() }

    // Row picked by the last long press or status-text tap; both dialogs, both requests and the
    // observer read it.
    private var mTaskAutoRefresh: TaskAutoRefresh? = null

    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(autoRefreshRecyclerView) {

        }
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            this.finish()
        }
        toolbarTitle.text = "自动刷新列表"
        addAutoRefreshSettingText.setOnClickListener {
            startActivityAndFinish<AutoRefreshSettingActivity>(false, TASK_TAG_ID to taskTagId)
            //清空历史数据
            LiveEventBus.get<Any>("auto_refresh_data").post(null)
        }
        autoRefreshRefreshLayout.setEnableLoadMore(false)
        autoRefreshRefreshLayout.setOnRefreshListener {
            getTaskRefreshList(true)
        }
        autoRefreshRecyclerView.layoutManager = LinearLayoutManager(this)
        // Stops load-more from firing when the first page does not fill the screen.
        autoRefreshAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        autoRefreshAdapter.loadMoreModule.setOnLoadMoreListener { getTaskRefreshList(false) }
        // A tap opens the setting screen with the tag id and posts the tapped row on the same key
        // that adding posts null on.
        autoRefreshAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val taskRefresh = baseQuickAdapter.getItem(i) as? TaskAutoRefresh
            if (taskRefresh != null) {
                startActivityAndFinish<AutoRefreshSettingActivity>(false, TASK_TAG_ID to taskTagId)
                //跳转传递当前选中的项
                LiveEventBus.get<Any>("auto_refresh_data").post(taskRefresh)
            }
        }
        autoRefreshAdapter.setOnItemLongClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.getItem(i)
            val taskAutoRefresh = item as? TaskAutoRefresh
            if (taskAutoRefresh != null) {
                mTaskAutoRefresh = taskAutoRefresh
                deleteAutoRefreshDialog()
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            true
        }
        autoRefreshAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as? TaskAutoRefresh
            if (item != null) {
                mTaskAutoRefresh = item
                // Only the status text reacts; a tap on any other child view just updates
                // mTaskAutoRefresh.
                when(view.id) {
                    R.id.refreshStatusText -> {
                        switchAutoRefreshDialog()
                    }
                }
            }
        }
        autoRefreshRecyclerView.adapter = autoRefreshAdapter
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_auto_refresh
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
    }

    // The first fetch happens here rather than in initData, so every return to this screen reloads
    // page one.
    override fun onResume() {
        super.onResume()
        getTaskRefreshList(true)
    }

    override fun startObserve() {
        super.startObserve()
        // Each nullable field of one emission is handled on its own, so a list result and a switch
        // or delete result can be applied together.
        mViewModel.uiState.observe(this, Observer {
            if (it.isRefresh != null) {
                if (it.isRefresh) {
                    autoRefreshRefreshLayout.finishRefresh()
                    if (it.taskAutoRefreshList.isNotEmpty()) {
                        loadService.showSuccess()
                        autoRefreshAdapter.setList(it.taskAutoRefreshList)
                    }else {
                        // An empty first page with network shows the empty overlay only when the
                        // adapter has no rows, so rows already on screen stay visible; without
                        // network the timeout overlay replaces them.
                        if (MMKVHelper.hasNetwork) {
                            //无刷新设置
                            if (autoRefreshAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        }else {
                            //网络异常
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    //加载更多
                    if (it.taskAutoRefreshList.isNotEmpty()) {
                        // A non-empty page is appended; an empty page marks the end so no further
                        // load-more is triggered.
                        autoRefreshAdapter.loadMoreModule.loadMoreComplete()
                        autoRefreshAdapter.addData(it.taskAutoRefreshList)
                    }else {
                        autoRefreshAdapter.loadMoreModule.loadMoreEnd()
                    }
                }

            }

            // Applies the toggle locally instead of reloading, matching rows by tru_id.
            if (it.switchAutoRefreshSuccess != null && mTaskAutoRefresh != null) {
                //切换刷新状态
                autoRefreshAdapter.data.forEach { i ->
                    if (i.tru_id == mTaskAutoRefresh!!.tru_id) {
                        // Flipped from the stored row's value: 0 becomes 1, and 1 or any other
                        // value becomes 0, the same value switchAutoRefresh sent.
                        i.tru_onoff = if (mTaskAutoRefresh!!.tru_onoff == 0) 1 else 0
                    }
                }
                autoRefreshAdapter.notifyDataSetChanged()
            }

            // The adapter removes the entry equal to the stored row, so the list shrinks without a
            // new request.
            if (it.deleteAutoRefreshSuccess != null && mTaskAutoRefresh != null) {
                //删除自动刷新设置
                autoRefreshAdapter.remove(mTaskAutoRefresh!!)
            }
        })

    }

    private fun switchAutoRefreshDialog() {
        FDialog.newInstance().apply {
            options.apply {
                transparent = true
                layoutRes = R.layout.dialog_common_notice
            }
            onBuilderViewListener = object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
                    mTaskAutoRefresh?.let {
                        // tru_onoff 1 is treated as on, so the dialog asks to turn it off; any
                        // other value asks to turn it on.
                        if (it.tru_onoff == 1) {
                            titleText.text = "关闭自动刷新提示"
                            contentText.text = "确定要关闭‘${it.tru_name}’自动刷新设置吗？"
                        }else {
                            titleText.text = "开启自动刷新提示"
                            contentText.text = "确定要开启‘${it.tru_name}’自动刷新设置吗？"
                        }
                    }
                    cancelText.setOnClickListener {
                        dialog.dismiss()
                    }
                    // The dialog closes before the request, and the request reads mTaskAutoRefresh
                    // as it is at confirm time.
                    confirmText.setOnClickListener {
                        dialog.dismiss()
                        switchAutoRefresh()
                    }
                }

            }
        }.show(supportFragmentManager, "switchAutoRefresh")
    }

    private fun deleteAutoRefreshDialog() {
        FDialog.newInstance().apply {
            options.apply {
                transparent = true
                layoutRes = R.layout.dialog_common_notice
            }
            onBuilderViewListener = object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
                    // Without a stored row the title and content keep the layout's text, but
                    // confirm is still wired and then sends nothing.
                    mTaskAutoRefresh?.let {
                        titleText.text = "删除自动刷新提示"
                        contentText.text = "确定要删除‘${it.tru_name}’自动刷新设置吗？"
                    }
                    cancelText.setOnClickListener {
                        dialog.dismiss()
                    }
                    confirmText.setOnClickListener {
                        dialog.dismiss()
                        deleteAutoRefresh()
                    }
                }

            }
        }.show(supportFragmentManager, "switchAutoRefresh")
    }

    /**
     * 获取工单刷新配置列表
     */
    private fun getTaskRefreshList(isRefresh: Boolean) {
        // isRefresh tells the view model whether to fetch the first page or the next one, and the
        // uiState result carries the same flag back.
        mViewModel.getTaskAutoRefreshList(isRefresh, taskTagId)
    }

    private fun switchAutoRefresh() {
        mTaskAutoRefresh?.let {
            // Sends the opposite state: 0 becomes 1, anything else becomes 0.
            mViewModel.switchAutoRefresh(it.tru_id, if (it.tru_onoff == 0) 1 else 0)
        }
    }

    private fun deleteAutoRefresh() {
        mTaskAutoRefresh?.let {
            // Only the id is sent; the row leaves the list when the observer sees
            // deleteAutoRefreshSuccess.
            mViewModel.deleteAutoRefresh(it.tru_id)
        }
    }
}
