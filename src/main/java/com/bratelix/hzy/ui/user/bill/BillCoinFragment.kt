/*
 * Shows the user's coin records as a paged list with pull-to-refresh and load-more, fed by
 * BillViewModel's uiState. initView connects the refresh gesture to a first-page request and the
 * adapter's load-more to a next-page request. initData puts up the loading layout and asks for the
 * first page. The observer then reads the isRefresh flag on each result: a refresh replaces the
 * rows or switches to the empty or timeout layout, and a load-more appends rows or ends paging.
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

class BillCoinFragment : BaseVMFragment<BillViewModel>() {

    companion object {
        fun newInstance(): BillCoinFragment {
            return BillCoinFragment()
        }
    }

    /**
     * A single adapter instance lives for the fragment, so rows added by load-more stay on top of
     * the rows set by the last refresh.
     */
    private val billCoinAdapter by lazy { BillCoinAdapter() }

    /**
     * Lazy because registerLoadSir calls requireView(). The first access must come after the view
     * exists, or requireView throws.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        // Registering the recycler view lets LoadSir swap it out for the loading, empty or timeout
        // layouts and bring it back on showSuccess.
        val billRecyclerView: RecyclerView = requireView().findViewById(R.id.billCoinRecyclerView)
        // Reload does nothing; refreshing is done through the refresh layout.
        return LoadSir.getDefault().register(billRecyclerView) {
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_bill_coin
    }

    override fun initView() {
        super.initView()
        val billCoinRefreshLayout: SmartRefreshLayout =
            requireView().findViewById(R.id.billCoinRefreshLayout)
        // Paging goes only through the adapter's load-more module. With this off, the refresh
        // layout cannot request pages on its own as well.
        billCoinRefreshLayout.setEnableLoadMore(false)
        billCoinRefreshLayout.setOnRefreshListener {
            getCoinRecordList(true)
        }
        val billCoinRecyclerView: RecyclerView =
            requireView().findViewById(R.id.billCoinRecyclerView)
        billCoinRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // When the first page does not fill the screen, load-more does not fire.
        billCoinAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        billCoinAdapter.loadMoreModule.setOnLoadMoreListener {
            getCoinRecordList(false)
        }
        billCoinRecyclerView.adapter = billCoinAdapter
    }

    override fun initData() {
        super.initData()
        // This stays up until the first uiState result replaces it with the list, the empty layout
        // or the timeout layout.
        loadService.showCallback(LoadingCallback::class.java)
        getCoinRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, {
            if (it != null) {
                // The flag comes back from the request that produced this result and decides
                // whether rows are replaced or appended.
                if (it.isRefresh) {
                    val refreshLayout: SmartRefreshLayout =
                        requireView().findViewById(R.id.billCoinRefreshLayout)
                    // This is called on every refresh result, including empty ones, so the
                    // pull-to-refresh spinner always stops.
                    refreshLayout.finishRefresh()
                    if (it.coinRecordList.isNotEmpty()) {
                        loadService.showSuccess()
                        billCoinAdapter.setList(it.coinRecordList)
                    } else {
                        // With network, an empty refresh shows the empty layout only when no rows
                        // are on screen, so earlier rows stay visible. Without network, the
                        // timeout layout is shown even if rows exist.
                        if (MMKVHelper.hasNetwork) {
                            if (billCoinAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    // The loading footer is cleared first. An empty page then calls loadMoreEnd,
                    // which marks the end of the data so scrolling no longer triggers the
                    // listener.
                    billCoinAdapter.loadMoreModule.loadMoreComplete()
                    if (it.coinRecordList.isNotEmpty()) {
                        billCoinAdapter.addData(it.coinRecordList)
                    } else {
                        billCoinAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        })
    }

    /**
     * Both the refresh listener and the load-more listener funnel through here, and each result
     * comes back on uiState.
     */
    private fun getCoinRecordList(isRefresh: Boolean) {
        mViewModel.getCoinRecordList(isRefresh)
    }


}
