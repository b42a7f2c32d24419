/*
 * Shows a paged list of renown records: pull-to-refresh and the adapter's load-more both call
 * getRenownRecordList, which hands the refresh flag to the view model. Results come back through
 * uiState, and the observer uses isRefresh to either replace the list and switch the LoadSir state
 * page, or append a page and update the load-more footer. initData shows the loading page and then
 * asks for the first page.
 */
package com.bratelix.hzy.ui.user.bill

import androidx.lifecycle.Observer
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

class BillRenownFragment : BaseVMFragment<BillViewModel>() {

    companion object {
        fun newInstance(): BillRenownFragment {
            return BillRenownFragment()
        }
    }

    private val billRenownAdapter by lazy { BillRenownAdapter() }

    /**
     * Lazy, so it is registered on first use; because it calls requireView, that first use must
     * come after the view exists, which initData ensures.
     */
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    /**
     * Wraps the RecyclerView so that loading, empty and timeout pages are drawn in its place; the
     * reload block given here is empty.
     */
    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(
            requireView().findViewById<RecyclerView>(R.id.billRenownRecyclerView)
        ) {

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_bill_renown
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<SmartRefreshLayout>(R.id.billRenownRefreshLayout).run {
            // The refresh layout only handles pull-down; paging comes from the adapter's load-more
            // module set up below.
            setEnableLoadMore(false)
            setOnRefreshListener {
                getRenownRecordList(true)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.billRenownRecyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            billRenownAdapter.run {
                // With this false, a first page that does not fill the screen does not trigger a
                // load-more call on its own.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                loadMoreModule.setOnLoadMoreListener {
                    getRenownRecordList(false)
                }
                adapter = this
            }
        }
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getRenownRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer { data ->
            data?.let {
                if (it.isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.billRenownRefreshLayout)
                        .finishRefresh()
                    // A non-empty refresh replaces every row in the list and removes any state
                    // page.
                    if (it.renownRecordList.isNotEmpty()) {
                        loadService.showSuccess()
                        billRenownAdapter.setList(it.renownRecordList)
                    } else {
                        if (MMKVHelper.hasNetwork) {
                            //空数据
                            if (billRenownAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            //无网络
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    // Completes the load-more state before the result is checked, so the footer
                    // stops loading in both branches.
                    billRenownAdapter.loadMoreModule.loadMoreComplete()
                    if (it.renownRecordList.isNotEmpty()) {
                        billRenownAdapter.addData(it.renownRecordList)
                    } else {
                        // An empty page marks paging as finished; false keeps the end footer
                        // visible.
                        billRenownAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                }
            }
        })
    }

    /**
     * 获取名人账单
     */
    private fun getRenownRecordList(isRefresh: Boolean) {
        mViewModel.getRenownRecordList(isRefresh)
    }

}
