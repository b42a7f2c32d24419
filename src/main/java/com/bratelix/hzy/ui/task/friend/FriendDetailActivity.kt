/*
 * Shows one friend's detail screen: a header with avatar, nickname, ID and today's and total
 * reward, above a three-tab pager of reward lists. The friend id comes from the FRIEND_ID extra
 * and goes both to the view model request made in initData and to every tab fragment. Results
 * arrive through uiState, observed in startObserve, and showTaskFriendDetail fills the header when
 * a detail is present.
 */
package com.bratelix.hzy.ui.task.friend

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskFriendDetail

class FriendDetailActivity : BaseVMActivity<TaskFriendViewModel>() {

    companion object{
        const val FRIEND_ID = "friend_id"
    }

    /**
     * Read lazily on first use; a missing extra or null intent yields 0, which is then still sent
     * to the request and the fragments.
     */
    private val friendId:Int by lazy {
        intent?.getIntExtra(FRIEND_ID,0) ?:0
    }

    private val tabTitleList = mutableListOf("邀请奖励","消费分成奖励","任务分佣奖励")

    override fun setLayoutId(): Int {
        return R.layout.activity_friend_detail
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbarTitle).text = "好友详情"
        initViewPager()
    }

    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.rewardViewPager).apply {
            // With the limit equal to the tab count (3), all pages stay alive once created.
            offscreenPageLimit = tabTitleList.size
            adapter = object : FragmentStateAdapter(this@FriendDetailActivity) {
                override fun getItemCount(): Int {
                    return tabTitleList.size
                }

                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(position)
                }

            }
        }
        // Tab titles are looked up by pager position, so tabTitleList must stay in the same order
        // as the cases in chooseFragment.
        TabLayoutMediator(
            findViewById(R.id.rewardTabLayout),
            findViewById(R.id.rewardViewPager)
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    /**
     * Positions 1 and 2 both build a RebateRewardFragment and differ only in the comma-separated
     * string passed with the id; any position outside 0 to 2 falls back to the invite tab.
     */
    fun chooseFragment(position:Int): Fragment {
        when(position){
            0-> {
                return InviteRewardFragment.newInstance(friendId)
            }
            1-> {
                return RebateRewardFragment.newInstance("60,61,62,63", friendId)
            }
            2-> {
                return RebateRewardFragment.newInstance("19,20,21,22,23", friendId)
            }
            else->{
                return InviteRewardFragment.newInstance(friendId)
            }
        }
    }

    override fun initData() {
        super.initData()
        getTaskFriendDetail()
    }

    override fun startObserve() {
        super.startObserve()
        // Only states carrying a non-null taskFriendDetail update the header; every other emission
        // is ignored.
        mViewModel.uiState.observe(this, Observer {
            it?.taskFriendDetail?.let { it1 -> showTaskFriendDetail(it1) }
        })
    }

    private fun getTaskFriendDetail(){
        mViewModel.getTaskFriendDetail(friendId)
    }

    /**
     * The amounts are shown through conversionUnit with a 元 suffix, and the ID line is prefixed
     * with a full-width colon.
     */
    private fun showTaskFriendDetail(taskFriendDetail: TaskFriendDetail){
        findViewById<ImageView>(R.id.friendAvatarImage).circleCrop(this,taskFriendDetail.avatar())
        findViewById<TextView>(R.id.friendNicknameText).text = taskFriendDetail.u_nickname
        findViewById<TextView>(R.id.friendIdText).text = "ID："+taskFriendDetail.fu_id
        findViewById<TextView>(R.id.todayRewardText).text = "${taskFriendDetail.mst_reward_today.conversionUnit()}元"
        findViewById<TextView>(R.id.totalRewardText).text = "${taskFriendDetail.mst_reward.conversionUnit()}元"
    }
}
