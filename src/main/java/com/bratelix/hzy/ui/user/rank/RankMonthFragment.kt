/*
 * Shows one month's ranking for one of three rank types ("rank_invite", "rank_task", "rank_step"),
 * chosen by fragment arguments. initData reads the arguments, shows a loading view and asks the
 * view model for the first page. The uiState observer turns each result into typed rows for
 * RankAdapter: a full rebuild on refresh, or appended entries on load-more. Row clicks open the
 * history screen or an action that depends on the rank type. rankType and monthId are only set in
 * initData, so any request made before that uses the defaults.
 */
package com.bratelix.hzy.ui.user.rank

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_rank_month.*

class RankMonthFragment : BaseVMFragment<RankMonthViewModel>() {

    // newInstance writes the keys that initData reads back, so a key changed here must change
    // there too.
    companion object {
        private const val RANK_MONTH_ID = "rank_month_id"

        fun newInstance(rankType: String, monthId: Int) = RankMonthFragment().apply {
            arguments = Bundle().apply {
                putString("rank_type", rankType)
                putInt(RANK_MONTH_ID, monthId)
            }
        }
    }

    // A missing "rank_type" argument also falls back to "rank_invite".
    private var rankType = "rank_invite"
    private var monthId = 0
    private val rankAdapter by lazy { RankAdapter() }
    // Lazy, so the registration wraps rankRecyclerView on first use in initData, and the view must
    // exist by then.
    private val loadService: LoadService<Any> by lazy { registerLoadSir() }

    // The reload listener is empty, so tapping the empty or timeout view sends no new request.
    private fun registerLoadSir(): LoadService<Any> {
        return LoadSir.getDefault().register(rankRecyclerView) {
            // Reloading is not supported here
        }
    }

    override fun initView() {
        super.initView()
        rankRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The next page is requested with isRefresh false, which the observer's append branch
        // handles. Load-more is not triggered when the first page does not fill the screen.
        rankAdapter.loadMoreModule.run {
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener { getRankMonthDetail(false) }
        }
        // Items that are not RankViewType are ignored.
        rankAdapter.setOnItemChildClickListener { adapter, view, position ->
            (adapter.getItem(position) as? RankViewType)?.run {
                when (view.id) {
                    R.id.lookRankMonthHistoryText -> {
                        activity?.let {
                            startActivity(
                                Intent(it, RankMonthHistoryActivity::class.java).putExtra("rank_type", rankType)
                            )
                        }
                    }
                    R.id.rankMyOperationText -> {
                        // A rank type outside these three makes the button do nothing. Task and
                        // step post a tab name on "mainEvent" and then finish the host activity.
                        when (rankType) {
                            "rank_invite" -> {
                                activity?.let {
                                    startActivity(Intent(it, InviteFriendActivity::class.java))
                                }
                            }
                            "rank_task" -> {
                                LiveEventBus.get<String>("mainEvent").post("tabTaskMain")
                                requireActivity().finish()
                            }
                            "rank_step" -> {
                                LiveEventBus.get<String>("mainEvent").post("tabStepBank")
                                requireActivity().finish()
                            }
                        }
                    }
                }
            }
        }
        rankRecyclerView.adapter = rankAdapter
    }

    override fun initData() {
        super.initData()
        arguments?.run {
            rankType = getString("rank_type") ?: "rank_invite"
            monthId = getInt(RANK_MONTH_ID)
        }
        loadService.showCallback(LoadingCallback::class.java)
        getRankMonthDetail(true)
    }

    override fun startObserve() {
        super.startObserve()
        // A null state, or a null isRefresh, changes nothing.
        mViewModel.uiState.observe(this) {
            it ?: return@observe
            it.isRefresh?.run {
                val viewTypeList = mutableListOf<RankViewType>()
                if (this) {
                    if (it.rankInfoList.isNotEmpty()) {
                        // With 25 entries, a refresh builds a type 0 header with the first 3
                        // entries, a type 1 row only when rankMy is present, a type 2 row, then 25
                        // type 3 rows, so the top three also appear again as list rows. That gives
                        // 28 or 29 rows.
                        val top = it.rankInfoList.take(3).toMutableList()
                        viewTypeList.add(RankViewType(0, rankType, top))
                        it.rankMy?.run {
                            viewTypeList.add(RankViewType(1, this@RankMonthFragment.rankType, mutableListOf(), this))
                        }
                        viewTypeList.add(RankViewType(2, rankType))
                        it.rankInfoList.forEach { info ->
                            viewTypeList.add(RankViewType(3, rankType, mutableListOf(), null, info))
                        }
                        loadService.showSuccess()
                        rankAdapter.setList(viewTypeList)
                    } else {
                        // When the refresh result is empty and the network is up, the empty view
                        // shows only if the adapter holds no rows, so an earlier list stays
                        // visible. When the network is down, the timeout view shows either way.
                        if (MMKVHelper.hasNetwork) {
                            if (rankAdapter.data.isEmpty()) {
                                loadService.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                } else {
                    // On load-more, loadMoreComplete runs first. An empty page then calls
                    // loadMoreEnd, so no further pages are requested.
                    rankAdapter.loadMoreModule.loadMoreComplete()
                    if (it.rankInfoList.isNotEmpty()) {
                        it.rankInfoList.forEach { info ->
                            viewTypeList.add(RankViewType(3, rankType, mutableListOf(), null, info))
                        }
                        rankAdapter.addData(viewTypeList)
                    } else {
                        rankAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        }
    }

    private fun getRankMonthDetail(isRefresh: Boolean) {
        // Any other rankType sends no request, so the loading view set in initData stays.
        when (rankType) {
            "rank_step" -> mViewModel.getRankMonthStepDetail(isRefresh, monthId)
            "rank_task" -> mViewModel.getRankMonthTaskDetail(isRefresh, monthId)
            "rank_invite" -> mViewModel.getRankMonthInviteDetail(isRefresh, monthId)
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_rank_month
}
