/*
 * Shows the blacklist as a paged list. Pull-to-refresh requests the first page with isRefresh
 * true, and the adapter's load-more requests the next page with false. Both go through
 * RankBannedViewModel.getRankBannedList, and the results come back in uiState, which startObserve
 * handles. LoadSir wraps the RecyclerView to swap in loading, empty or timeout pages. loadService
 * is created lazily on first use in initData, so the layout with the RecyclerView must already be
 * in place by then.
 */
package com.bratelix.hzy.ui.user.rank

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
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 功能介绍：黑名单
 */
class BlacklistActivity : BaseVMActivity<RankBannedViewModel>() {

    private val blacklistAdapter by lazy { BlacklistAdapter() }

    private val loadService: LoadService<Any> by lazy {
        registerLoadSir()
    }

    private fun registerLoadSir(): LoadService<Any> {
        // 重新加载时不做处理
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.blacklistRecyclerView)) {

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_blacklist
    }

    override fun initView() {
        super.initView()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.toolbarTitle).text = "黑名单"

        findViewById<SmartRefreshLayout>(R.id.blacklistRefreshLayout).apply {
            // Paging is done by the adapter's load-more module, so the refresh layout only handles
            // pull-to-refresh.
            setEnableLoadMore(false)
            setOnRefreshListener {
                getRankBannedList(true)
            }
        }

        findViewById<RecyclerView>(R.id.blacklistRecyclerView).run {
            layoutManager = LinearLayoutManager(this@BlacklistActivity)

            blacklistAdapter.apply {
                loadMoreModule.run {
                    // Load-more is not triggered when the first page does not fill the screen.
                    isEnableLoadMoreIfNotFullPage = false
                    setOnLoadMoreListener {
                        getRankBannedList(false)
                    }
                }

                adapter = this
            }
        }
    }

    override fun initData() {
        super.initData()

        // The loading page stays up until the first uiState arrives.
        loadService.showCallback(LoadingCallback::class.java)

        getRankBannedList(true)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.uiState.observe(this) {
            it?.run {
                // A state whose isRefresh is null is ignored.
                isRefresh?.let { refresh ->
                    if (refresh) {
                        findViewById<SmartRefreshLayout>(R.id.blacklistRefreshLayout).finishRefresh()
                        if (rankBannedList.isNotEmpty()) {
                            loadService.showSuccess()
                            blacklistAdapter.setList(rankBannedList)
                        } else {
                            // An empty refresh with network shows the empty page only if the
                            // adapter holds nothing; otherwise the old rows stay. Without network,
                            // the timeout page is shown even if rows exist.
                            if (MMKVHelper.hasNetwork) {
                                if (blacklistAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            } else {
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    } else {
                        // The current load-more is completed first. An empty page then calls
                        // loadMoreEnd, which stops further requests.
                        blacklistAdapter.loadMoreModule.loadMoreComplete()
                        if (rankBannedList.isNotEmpty()) {
                            // Appends the next page after the rows already shown.
                            blacklistAdapter.addData(rankBannedList)
                        } else {
                            blacklistAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            }
        }
    }

    private fun getRankBannedList(isRefresh: Boolean) {
        mViewModel.getRankBannedList(isRefresh)
    }
}
