/*
 * Shows the user's past feedback as a list with pull-to-refresh and paged loading. Refresh and the
 * initial load call the view model with isRefresh true, and the adapter's load-more callback calls
 * it with false. Both results come back through uiState, where that flag decides whether rows are
 * replaced or appended. A LoadSir wrapper shows loading, empty or timeout pages for refresh
 * results only.
 */
package com.bratelix.hzy.ui.user.setting

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.Feedback
import com.bratelix.hzy.ui.dialog.PhotoBrowseDialog
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 历史反馈
 */
class FeedbackRecordActivity : BaseVMActivity<FeedbackViewModel>() {
    
    /**
     * Lazy, so LoadSir registers on first use; registerLoadSir finds the RecyclerView by id, so
     * the first access must come after the layout is set.
     */
    private val loadService by lazy { registerLoadSir() }
    
    private val feedbackRecordAdapter by lazy { FeedbackRecordAdapter() }
    
    override fun setLayoutId(): Int = R.layout.activity_feedback_record
    
    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "历史反馈"

        val feedbackRefreshLayout = findViewById<SmartRefreshLayout>(R.id.feedbackRefreshLayout)
        // Paging is handled by the adapter's load-more module, so this layout only does
        // pull-to-refresh.
        feedbackRefreshLayout.setEnableLoadMore(false)
        feedbackRefreshLayout.setOnRefreshListener { getMyFeedbackList(true) }

        val feedbackRecyclerView = findViewById<RecyclerView>(R.id.feedbackRecyclerView)
        feedbackRecyclerView.layoutManager = LinearLayoutManager(this)
        feedbackRecordAdapter.loadMoreModule.run {
            isAutoLoadMore = true
            // Load-more fires near the end of the list, but not when the first page is too short
            // to fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener { getMyFeedbackList(false) }
        }

        feedbackRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mData = adapter.getItem(position)
            if (mData is Feedback) {
                // Every mg_img entry goes into the browser, including empty URLs, so the start
                // index below is the entry's position in mg_img: tapping the second image view
                // opens at index 1.
                val photoList = mData.mg_img.map { 
                    PhotoBrose("type_url", it.img)
                }.toMutableList()

                when (view.id) {
                    R.id.replyOneImage -> {
                        PhotoBrowseDialog.newInstance(photoList, 0)
                            .show(supportFragmentManager, "photoBrowse")
                    }
                    R.id.replyTwoImage -> {
                        PhotoBrowseDialog.newInstance(photoList, 1)
                            .show(supportFragmentManager, "photoBrowse")
                    }
                    R.id.replyThreeImage -> {
                        PhotoBrowseDialog.newInstance(photoList, 2)
                            .show(supportFragmentManager, "photoBrowse")
                    }
                }
            }
        }

        feedbackRecyclerView.adapter = feedbackRecordAdapter
        
    }

    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.feedbackRecyclerView)) {
        }
    }

    override fun initData() {
        super.initData()
        // The loading page stays until the first refresh result reaches the observer.
        loadService.showCallback(LoadingCallback::class.java)
        getMyFeedbackList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer { 
            // Results without an isRefresh flag are ignored.
            it?.let { uiModel ->
                uiModel.isRefresh?.let { isRefresh ->
                    if (isRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.feedbackRefreshLayout).finishRefresh()
                        if (uiModel.feedbackList.isNotEmpty()) {
                            loadService.showSuccess()
                            feedbackRecordAdapter.setList(uiModel.feedbackList)
                        } else {
                            // An empty refresh keeps existing rows when online and shows the empty
                            // page only if the adapter has none; offline, the timeout page covers
                            // the list whatever it holds.
                            if (MMKVHelper.hasNetwork) {
                                // 当前有网
                                if (feedbackRecordAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    } else {
                        // A non-empty page is appended and loadMoreComplete lets loading trigger
                        // again; an empty page calls loadMoreEnd, which stops further load-more
                        // calls.
                        if (uiModel.feedbackList.isNotEmpty()) {
                            feedbackRecordAdapter.loadMoreModule.loadMoreComplete()
                            feedbackRecordAdapter.addData(uiModel.feedbackList)
                        } else {
                            feedbackRecordAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        })
    }

    private fun getMyFeedbackList(isRefresh: Boolean) {
        mViewModel.getMyFeedbackList(isRefresh)
    }

    
}
