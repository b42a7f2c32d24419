/*
 * Shows one month's ranking list for a type and month passed in through arguments. initData shows
 * the loading page and requests the first page with isRefresh true, and load-more requests later
 * pages with isRefresh false. The observer branches on isRefresh. A refresh rebuilds the list with
 * one type-2 row followed by a type-3 row per entry, and it sets the reward button. A load-more
 * appends type-3 rows or ends paging. A claimable reward stores rankId in myRankId, which
 * receiveRankReward sends with monthId; a receiveRewardSuccess state then greys the button and
 * drops its handler.
 */
package com.bratelix.hzy.ui.user.rank

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.model.bean.RankMy
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_rank_month_history.*
import java.math.BigDecimal

/***
 *    类介绍 这里显示的是 历史信息
 */
class RankMonthHistoryFragment : BaseVMFragment<RankMonthViewModel>() {
    // 传递进来的值
    private var rankType:String="rank_invite"
    /**
     * Stays 0 if the argument is missing; it is sent unchanged with every detail and reward
     * request.
     */
    private var monthId=0
    /**
     * Set only when showRankRewardStatus finds a claimable reward; otherwise it stays 0.
     */
    private var myRankId=0
    // 初始化加载要调用 loadSir
    private val rankAdapter by lazy { RankAdapter() }
    /**
     * Lazily wraps the list on first use in initData, after the view exists; the empty reload
     * lambda means tapping the empty or timeout page does nothing.
     */
    private val loadService by lazy { registerLoadSir() }
    private fun registerLoadSir() =
        LoadSir.getDefault().register(rankHistoryRecyclerView){
        }

    override fun setLayoutId(): Int {
        return R.layout.fragment_rank_month_history
    }

    override fun initView() {
        super.initView()
        // 初始列表 渲染 一些内容
        rankHistoryRecyclerView.run {
            layoutManager= LinearLayoutManager(requireContext())
            rankAdapter.run {
                // A first page too short to fill the screen does not trigger load-more on its own.
                loadMoreModule.isEnableLoadMoreIfNotFullPage=false
                loadMoreModule.setOnLoadMoreListener {
                    // Passes false so the result is appended below existing rows instead of
                    // replacing them.
                    getRankMonthDetail(false)
                }
                adapter=this
            }
        }
    }

    override fun initData() {
        super.initData()
        // 可以获取到 月份的id
        arguments?.let {
            rankType = it.getString("rank_type") ?: "rank_invite"
            monthId=it.getInt(RANK_MONTH_ID, 0)
        }
        // Loading stays visible until the first result switches it to success, empty or timeout.
        loadService.showCallback(LoadingCallback::class.java)
        getRankMonthDetail(true)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this){
            it?.let {
                // A state with isRefresh null carries no list result, so it skips to the
                // receiveRewardSuccess check.
                if (it.isRefresh != null) {
                    // 类型不一样 所以还是需要做处理的
                    val list = ArrayList<RankViewType>()
                    if (it.isRefresh){
                        if (it.rankInfoList.isNotEmpty()){
                            // 还需要显示 排名获奖信息
                            if (it.rankMy!=null){
                                showRankRewardStatus(it.rankMy)
                            }
                            // Exactly one type-2 row leads the list, ahead of all type-3 rank
                            // rows.
                            list.add(RankViewType(2, rankType))
                            // 剩下的直接添加即可
                            it.rankInfoList.forEachIndexed { _, rankInfo ->
                                list.add(RankViewType(3, rankType,rankInfo = rankInfo))
                            }
                            loadService.showSuccess()
                            rankAdapter.setList(list)
                        }else{
                            // On an empty refresh with network, the empty page is shown only if no
                            // rows exist yet. Without network, the timeout page is shown even over
                            // existing rows.
                            if (MMKVHelper.getHasNetwork()){
                                if (rankAdapter.data.isEmpty()){
                                    loadService.showCallback(EmptyCallback::class.java)
                                }
                            }else{
                                loadService.showCallback(TimeoutCallback::class.java)
                            }
                        }
                    }else{
                        // Completes the load-more first, so an empty page can then switch straight
                        // to loadMoreEnd and stop further loading.
                        rankAdapter.loadMoreModule.loadMoreComplete()
                        if (it.rankInfoList.isNotEmpty()){
                            it.rankInfoList.forEach { rankInfo ->
                                list.add(RankViewType(3, rankType,rankInfo = rankInfo))
                            }
                            rankAdapter.addData(list)
                        }else{
                            rankAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
                // Checked separately from isRefresh, so one state can update both the list and the
                // button.
                if (it.receiveRewardSuccess!=null){
                    rankRewardText.text="已领取排名奖励"
                    rankRewardText.setBackgroundColor(requireContext().getCompatColor(R.color.gray))
                    // Removing the listener stops the same reward from being claimed again.
                    rankRewardText.setOnClickListener(null)
                }
            }
        }
    }

    private fun showRankRewardStatus(rankMy: RankMy) {
        when {
            // Checked first, so a RankMy with monthId 0 counts as the current month and is never
            // claimable, whatever its reward.
            rankMy.monthId==0 -> { // 当前月的 排名情况
                rankRewardText.text="当月奖励无法领取"
                rankRewardText.setBackgroundColor(requireContext().getCompatColor(R.color.gray))
            }
            // Claimable only when reward > 0, receive == 0 and rankId > 0. For example, reward 5,
            // receive 0 and rankId 12 stores 12 and enables the button.
            rankMy.rankReward>BigDecimal.ZERO&&rankMy.receive==0&&rankMy.rankId>0->{
                myRankId=rankMy.rankId
                // 就是 领取奖励的按钮
                rankRewardText.text="领取排名奖励"
                rankRewardText.setBackgroundColor(requireContext().getCompatColor(R.color.colorPrimary))
                rankRewardText.setOnClickListener {
                    receiveRankReward()
                }
            }
            // Same reward and rankId rule, but receive == 1 marks it as already taken, and no
            // click handler is set.
            rankMy.rankReward>BigDecimal.ZERO&&rankMy.receive==1&&rankMy.rankId>0->{
                rankRewardText.text="已领取排名奖励"
                rankRewardText.setBackgroundColor(requireContext().getCompatColor(R.color.gray))
            }else->{
                // 其他情况 都是没有获奖
                rankRewardText.text="没有排名奖励"
                rankRewardText.setBackgroundColor(requireContext().getCompatColor(R.color.gray))
            }
        }
    }

    // 注意这里要做一下处理  否则 上拉加载时会重新进行刷新
    private fun getRankMonthDetail(isRefresh:Boolean) {
        // Any other rankType sends no request, so the loading page stays shown.
        when(rankType){
            "rank_invite"->{
                // 根据 传递进来的 数据id 获取排行榜。
                mViewModel.getRankMonthInviteDetail(isRefresh,monthId)
            }
            "rank_task"->{
                mViewModel.getRankMonthTaskDetail(isRefresh,monthId)
            }
            "rank_step"->{
                mViewModel.getRankMonthStepDetail(isRefresh,monthId)
            }
        }
    }
    private fun receiveRankReward(){
        // Uses myRankId as set by showRankRewardStatus; this is reachable only through the button
        // that branch enables.
        when(rankType){
            "rank_invite"->{
                mViewModel.receiveRankInviteReward(monthId, myRankId)
            }
            "rank_task"->{
                mViewModel.receiveRankTaskReward(monthId, myRankId)
            }
            "rank_step"->{
                mViewModel.receiveRankStepReward(monthId, myRankId)
            }
        }
    }
    companion object{
        private const val RANK_MONTH_ID = "rank_month_id"
        /**
         * These keys must match the ones initData reads back: "rank_type" and RANK_MONTH_ID.
         */
        fun newInstance(rankType: String, monthId: Int): RankMonthHistoryFragment {
            return RankMonthHistoryFragment().apply {
                // 放进来
                arguments = Bundle().apply {
                    putString("rank_type", rankType)
                    putInt(RANK_MONTH_ID, monthId)
                }
            }
        }
    }

}
