/*
 * Shows a paged list of balance records for one record type and friend, both read from the
 * arguments. initData shows the loading page and requests a refresh. Scrolling to the end requests
 * the next page with isRefresh false. The observer branches on the state's isRefresh flag: refresh
 * results replace the list or switch the LoadSir page to empty or timeout, and load-more results
 * append rows or mark the end.
 */
package com.bratelix.hzy.ui.task.friend

import android.os.Bundle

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

class RebateRewardFragment : BaseVMFragment<RebateRewardViewModel>() {
    companion object {
        private const val FRIEND_ID = "friend_id"
        private const val TYPE = "type"

        fun newInstance(type: String, friendId: Int) = RebateRewardFragment().apply {
            arguments = Bundle().apply {
                putString(TYPE, type)
                putInt(FRIEND_ID, friendId)
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_rebate_reward

    private val type by lazy { arguments?.getString(TYPE, "") ?: "" }

    private val friendId by lazy { arguments?.getInt(FRIEND_ID, 0) ?: 0 }

    private val rebateRewardAdapter by lazy { RebateRewardAdapter() }

    /**
     * This is lazy because registration calls requireView. It is first touched in initData, so it
     * must not be used before the view exists.
     */
    private val loadService by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<Any> {
        // LoadSir wraps the RecyclerView, so showCallback swaps the list for a status page and
        // showSuccess brings it back. The empty lambda gives the status pages no reload action.
        return LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.rebateRewardRecyclerView)) {}
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.rebateRewardRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            rebateRewardAdapter.loadMoreModule.apply {
                // Load-more never fires while the first page is too short to fill the screen.
                isEnableLoadMoreIfNotFullPage = false
                setOnLoadMoreListener {
                    getBalanceRecordList(false)
                }
            }
            adapter = rebateRewardAdapter
        }
    }

    override fun initData() {
        super.initData()
        loadService.showCallback(LoadingCallback::class.java)
        getBalanceRecordList(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            it ?: return@observe
            if (it.isRefresh) {
                if (it.balanceRecordList.isNotEmpty()) {
                    loadService.showSuccess()
                    rebateRewardAdapter.setList(it.balanceRecordList)
                } else {
                    // For an empty refresh, the empty page appears only when there is network and
                    // no rows are shown yet. Without network, the timeout page covers the list
                    // even if old rows exist.
                    if (MMKVHelper.hasNetwork) {
                        if (rebateRewardAdapter.data.isEmpty()) {
                            loadService.showCallback(EmptyCallback::class.java)
                        }
                    } else {
                        loadService.showCallback(TimeoutCallback::class.java)
                    }
                }
            } else {
                // This runs first so the load-more footer leaves its loading state whether or not
                // rows arrived.
                rebateRewardAdapter.loadMoreModule.loadMoreComplete()
                if (it.balanceRecordList.isNotEmpty()) {
                    rebateRewardAdapter.addData(it.balanceRecordList)
                } else {
                    // An empty page ends paging, so no further load-more requests are made.
                    rebateRewardAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }

    private fun getBalanceRecordList(isRefresh: Boolean) {
        mViewModel.getBalanceRecordList(isRefresh, type, friendId)
    }
}
