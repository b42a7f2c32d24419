/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more, observing
 * the shared BillViewModel uiState. initView routes the refresh gesture to a first-page request
 * and adapter load-more to a next-page request. initData shows the loading layout and makes the
 * first request. The observer reads isRefresh and rechargeRecordList from each state: a refresh
 * replaces the rows or shows the empty or timeout layout, and a load-more appends rows or ends
 * paging.
 */
package com.bratelix.hzy.ui.user.bill

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BillRechargeFragment : BaseVMFragment<BillViewModel>() {

    companion object {
        fun newInstance(): BillRechargeFragment {
            return BillRechargeFragment()
        }
    }

    /**
     * One adapter for the fragment's life holds the accumulated pages.
     */
    private val billRechargeAdapter by lazy { BillRechargeAdapter() }

    /**
     * requireView() inside registerLoadSir means the first access must happen after the view is
     * created.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        // LoadSir wraps this view so that status layouts can take its place.
        val billRecyclerView: RecyclerView =
            requireView().findViewById(R.id.billRechargeRecyclerView)
        // Reload does nothing; refreshing is done through the refresh layout.
        return LoadSir.getDefault().register(billRecyclerView) {
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_bill_recharge
    }

    override fun initView() {
        super.initView()
        val billRechargeRefreshLayout: SmartRefreshLayout =
            requireView().findViewById(R.id.billRechargeRefreshLayout)
        // Load-more on the refresh layout is disabled so that only the adapter's module requests
        // further pages.
        billRechargeRefreshLayout.setEnableLoadMore(false)
        billRechargeRefreshLayout.setOnRefreshListener {
            getRechargeRecordList(true)
        }
        val billRechargeRecyclerView: RecyclerView =
            requireView().findViewById(R.id.billRechargeRecyclerView)
        billRechargeRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A first page shorter than the screen will not trigger load-more.
        billRechargeAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        billRechargeAdapter.loadMoreModule.setOnLoadMoreListener {
            getRechargeRecordList(false)
        }
        billRechargeRecyclerView.adapter = billRechargeAdapter
    }

    override fun initData() {
        super.initData()
        // The loading layout covers the list until the observer handles the first result.
        loadService.showCallback(LoadingCallback::class.java)
        getRechargeRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, {
            if (it != null) {
                // A refresh result replaces the list. Any other result is treated as a further
                // page.
                if (it.isRefresh) {
                    val refreshLayout: SmartRefreshLayout =
                        requireView().findViewById(R.id.billRechargeRefreshLayout)
                    // The spinner is stopped for every refresh result, whether or not records came
                    // back.
                    refreshLayout.finishRefresh()
                    if (it.rechargeRecordList.isNotEmpty()) {
                        loadService.showSuccess()
                        billRechargeAdapter.setList(it.rechargeRecordList)
                    } else {
                        // With network, an empty refresh shows the empty layout only if the
                        // adapter holds no rows. Without network, the timeout layout is shown
                        // regardless.
                        if (MMKVHelper.hasNetwork) {
                            if (billRechargeAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    // loadMoreComplete clears the footer. An empty page then triggers loadMoreEnd,
                    // so paging stops.
                    billRechargeAdapter.loadMoreModule.loadMoreComplete()
                    if (it.rechargeRecordList.isNotEmpty()) {
                        billRechargeAdapter.addData(it.rechargeRecordList)
                    } else {
                        billRechargeAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        })
    }

    /**
     * The isRefresh value goes to the view model and comes back on uiState, where startObserve
     * uses it to pick replace or append.
     */
    private fun getRechargeRecordList(isRefresh: Boolean) {
        mViewModel.getRechargeRecordList(isRefresh)
    }

}
