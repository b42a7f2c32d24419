/*
 * Shows a paged list of withdrawal records. initData covers the list with a loading placeholder
 * and asks the view model for the first page. Pull-to-refresh reloads from the start, and the
 * adapter's auto load-more asks for later pages. Every result comes back through the view model's
 * uiState LiveData, and its isRefresh flag decides whether the list is replaced or appended. The
 * LoadSir placeholder wrapped around the RecyclerView switches between loading, timeout, empty and
 * content only on refresh results.
 */
package com.bratelix.hzy.ui.user.withdrawal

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

class WithdrawalRecordActivity : BaseVMActivity<WithdrawalViewModel>() {

    private val withdrawalRecordAdapter by lazy { WithdrawalRecordAdapter() }

    /**
     * Registered lazily on first access, which is in initData, so it must not be touched before
     * the layout holding the RecyclerView is set.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    /**
     * The empty reload listener means tapping a placeholder starts no new request.
     */
    private fun registerLoadSir(): LoadService<Any> =
        LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.withdrawalRecordRecyclerView)) { }

    override fun setLayoutId(): Int = R.layout.activity_withdrawal_record

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "提现记录"

        findViewById<SmartRefreshLayout>(R.id.withdrawalRecordRefreshLayout).apply {
            // Paging is left to the adapter's load-more module, so the refresh layout only handles
            // pull-to-refresh.
            setEnableLoadMore(false)
            setOnRefreshListener {
                getWithdrawalRecordList(true)
            }
        }

        findViewById<RecyclerView>(R.id.withdrawalRecordRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@WithdrawalRecordActivity)
            withdrawalRecordAdapter.loadMoreModule.apply {
                isAutoLoadMore = true
                // A first page too short to fill the screen does not trigger a load-more request
                // on its own.
                isEnableLoadMoreIfNotFullPage = false
                setOnLoadMoreListener {
                    getWithdrawalRecordList(isRefresh = false)
                }
            }
            adapter = withdrawalRecordAdapter
        }
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getWithdrawalRecordList(isRefresh = true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it?.let { uiState ->
                when (uiState.isRefresh) {
                    true -> {
                        findViewById<SmartRefreshLayout>(R.id.withdrawalRecordRefreshLayout).finishRefresh()
                        when (uiState.withdrawalRecordList.isNotEmpty()) {
                            true -> {
                                loadService.showSuccess()
                                withdrawalRecordAdapter.setList(uiState.withdrawalRecordList)
                            }
                            else -> {
                                // An empty refresh shows the timeout placeholder when offline;
                                // online, it shows the empty placeholder only if no rows are
                                // already loaded, so earlier rows stay visible.
                                if (MMKVHelper.hasNetwork.not()) {
                                    loadService.showCallback(TimeoutCallback::class.java)
                                } else if (withdrawalRecordAdapter.data.isEmpty()) {
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            }
                        }
                    }
                    false -> {
                        when(uiState.withdrawalRecordList.isNotEmpty()) {
                            true -> {
                                withdrawalRecordAdapter.loadMoreModule.loadMoreComplete()
                                withdrawalRecordAdapter.addData(uiState.withdrawalRecordList)
                            }
                            else -> withdrawalRecordAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                    else -> { }
                }
            }
        }
    }

    private fun getWithdrawalRecordList(isRefresh: Boolean) {
        mViewModel.getWithdrawalRecordList(isRefresh)
    }
}
