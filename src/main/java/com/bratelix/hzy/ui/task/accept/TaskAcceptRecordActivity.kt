/*
 * Hosts a tabbed ViewPager2 with one TaskAcceptRecordFragment per title in tabTitleList.
 * TabLayoutMediator labels the tabs from that same list. chooseFragment turns each tab position
 * into the status code passed to newInstance, and the codes do not run in position order.
 */
package com.bratelix.hzy.ui.task.accept

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_task_accept_record.*

class TaskAcceptRecordActivity : BaseActivity() {

    // The order of these titles must match the position mapping in chooseFragment, because both
    // are indexed by tab position.
    val tabTitleList = mutableListOf(" 全部", "待提交", "审核中", "不合格", "已完成")

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text = "接单管理"
        initViewPager()
    }

    private fun initViewPager() {
        // With the limit equal to the page count, every tab's fragment stays alive instead of
        // being recreated when the user swipes away from it.
        taskAcceptRecordViewPager.offscreenPageLimit = tabTitleList.size
        taskAcceptRecordViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabTitleList.size
            }

            override fun createFragment(position: Int): Fragment {
                return chooseFragment(position)
            }
        }
        // The adapter must be set before attach, because TabLayoutMediator fails to attach to a
        // ViewPager2 that has no adapter.
        TabLayoutMediator(taskAcceptRecordTabLayout, taskAcceptRecordViewPager) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    // Position 3 maps to code 3 and position 4 maps to code 2; any out-of-range position falls
    // back to -1, the same code as position 0.
    private fun chooseFragment(position: Int): Fragment {
        return when (position) {
            0 -> TaskAcceptRecordFragment.newInstance(-1)
            1 -> TaskAcceptRecordFragment.newInstance(0)
            2 -> TaskAcceptRecordFragment.newInstance(1)
            3 -> TaskAcceptRecordFragment.newInstance(3)
            4 -> TaskAcceptRecordFragment.newInstance(2)
            else -> TaskAcceptRecordFragment.newInstance(-1)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_accept_record
    }
}
