/*
 * Shows past monthly ranking results for one ranking type as swipeable month tabs. initData reads
 * "rank_type" from the intent, falling back to "rank_invite", and asks the view model for that
 * type's month list. startObserve waits for a uiState whose month list is not empty. It then
 * builds one RankMonthHistoryFragment page per month, and TabLayoutMediator labels each tab with
 * that month's stage.
 */
package com.bratelix.hzy.ui.user.rank

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.RankMonth
import kotlinx.android.synthetic.main.activity_rank_month_history.*

/***
 *    类介绍 历史月上 的排名  上个月分数+历史月 左右滑动就可以
 */
class RankMonthHistoryActivity : BaseVMActivity<RankMonthHistoryViewModel>() {

    // 根据 不同类型 获取不同的月份列表
    private var rankType:String="rank_invite"

    override fun initView() {
        super.initView()
        // 改变一下导航
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.setBackgroundColor(getCompatColor(R.color.transparent))
        toolbarTitle.text="月榜获奖名单"
    }
    override fun initData() {
        super.initData()
        // 排名类型
        intent?.let { rankType = it.getStringExtra("rank_type") ?: "rank_invite" }
        // 这里执行 每个不同 月份 对应的 排行榜信息
        getRankMonthList()
    }

    override fun startObserve() {
        super.startObserve()
        // A state with an empty month list is ignored, so the pager is left without an adapter and
        // shows nothing.
        mViewModel.uiState.observe(this){
            it?.let {
                if (it.rankMonthList.isNotEmpty()){
                    initViewPager(it.rankMonthList)
                }
            }
        }
    }

    private fun initViewPager(monthList:List<RankMonth>){
        // 根据对应的 信息 渲染为 对应的 tab 以及里面的内容
        rankMonthViewPager.run {
            // Keeps every month page alive; with 12 months all 12 fragments stay built, so swiping
            // back does not recreate a page and refetch its list.
            offscreenPageLimit = monthList.size
            // Each page captures rankType when it is created, so rankType must already be set in
            // initData before the month list arrives.
            adapter = object :FragmentStateAdapter(this@RankMonthHistoryActivity){
                override fun getItemCount(): Int {
                    return monthList.count()
                }
                override fun createFragment(position: Int): Fragment {
                    // 根据 位置获取到 index
                    return RankMonthHistoryFragment.newInstance(rankType,monthList[position].monthId)
                }
            }
        }
        // 联动
        TabLayoutMediator(rankMonthTabLayout, rankMonthViewPager) { tab: TabLayout.Tab, position: Int -> tab.text = monthList[position].stage
        }.attach()
    }

    private fun getRankMonthList() {
        // An unknown rank_type matches no branch, so no request is made and the pager never fills.
        when(rankType){
            "rank_invite"->{
                mViewModel.getRankMonthInviteList()
            }
            "rank_task"->{
                mViewModel.getRankMonthTaskList()
            }
            "rank_step"->{
                mViewModel.getRankMonthStepList()
            }
        }
    }

    override fun setLayoutId(): Int =R.layout.activity_rank_month_history

}
