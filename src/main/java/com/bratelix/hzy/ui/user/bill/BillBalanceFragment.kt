/*
 * Shows one paged list of balance records, filtered by a type string passed in through the
 * fragment arguments. initData reads that type, shows the loading state and asks BillViewModel for
 * the first page. startObserve reads each uiState and handles it in one of two ways: a refresh
 * replaces the rows or shows an empty or timeout state, and a load-more appends rows or ends
 * paging. Pull-to-refresh calls getBalanceRecordList with true and the adapter's load-more calls
 * it with false. The refresh layout's own load-more is disabled so that only the adapter drives
 * paging.
 */
package com.bratelix.hzy.ui.user.bill

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.module.LoadMoreModule
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_bill_balance.*

class BillBalanceFragment : BaseVMFragment<BillViewModel>(), LoadMoreModule {

    // Stays at its default until initData copies the argument in, so any request made before
    // initData would go out unfiltered.
    private var type: String = ""

    companion object {
        /**
         * newInstance writes the argument under this key and initData reads it back under the same
         * key, so the two always agree.
         */
        private const val BALANCE_CHANGE_TYPE = ""

        fun newInstance(type: String): BillBalanceFragment {
            val fragment = BillBalanceFragment()
            val bundle = Bundle()
            bundle.putString(BALANCE_CHANGE_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val billBalanceAdapter by lazy { BillBalanceAdapter() }

    // Lazy, so registration happens on first use in initData, after the view exists.
    private val loadService by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(billBalanceRecyclerView) {

        }
    }

    override fun initView() {
        super.initView()
        billBalanceRefreshLayout.apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                getBalanceRecordList(true)
            }
        }
        billBalanceRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        billBalanceAdapter.loadMoreModule.apply {
            // Load-more is not triggered while the first page does not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener {
                getBalanceRecordList(false)
            }
        }
        billBalanceRecyclerView.adapter = billBalanceAdapter
    }

    override fun initData() {
        super.initData()
        arguments?.apply {
            type = getString(BALANCE_CHANGE_TYPE, "")
        }
        // The loading state is shown before the first request; the observer later replaces it with
        // success, empty or timeout.
        loadService.showCallback(LoadingCallback::class.java)
        getBalanceRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            // Null states are ignored.
            it ?: return@observe
            if (it.isRefresh) {
                billBalanceRefreshLayout.finishRefresh()
                if (it.balanceRecordList.isNotEmpty()) {
                    loadService.showSuccess()
                    billBalanceAdapter.setList(it.balanceRecordList)
                } else {
                    if (MMKVHelper.hasNetwork) {
                        // A refresh that returns nothing only shows the empty state when no rows
                        // are shown yet, so earlier rows stay visible.
                        if (billBalanceAdapter.data.isEmpty()) {
                            loadService.showCallback(EmptyCallback::class.java)
                        }
                    } else {
                        // Without a network, the timeout state is shown even when rows already
                        // exist.
                        loadService.showCallback(TimeoutCallback::class.java)
                    }
                }
            } else {
                // The pending load-more is completed first; an empty page then calls loadMoreEnd,
                // which stops any further paging.
                billBalanceAdapter.loadMoreModule.loadMoreComplete()
                if (it.balanceRecordList.isNotEmpty()) {
                    billBalanceAdapter.addData(it.balanceRecordList)
                } else {
                    billBalanceAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }

    private fun getBalanceRecordList(isRefresh: Boolean) {
        mViewModel.getBalanceRecordList(isRefresh, type)
    }

    override fun setLayoutId(): Int = R.layout.fragment_bill_balance

}
