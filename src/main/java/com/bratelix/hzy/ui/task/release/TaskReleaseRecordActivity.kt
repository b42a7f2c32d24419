/*
 * Shows a toolbar and a tabbed ViewPager2 with one TaskReleaseRecordFragment per tab. tabTitleList
 * supplies both the adapter's page count and the tab labels, so TabLayoutMediator names each page
 * by the same index the adapter uses. chooseFragment turns that index into the type value handed
 * to each fragment.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity

class TaskReleaseRecordActivity : BaseActivity() {

    /**
     * List order fixes the tab order, and its size sets both the page count and the offscreen
     * limit.
     */
    private val tabTitleList: MutableList<String> =
        mutableListOf(" 已上架", "已下架", "已暂停", "待审核", "未通过")

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "发布管理"
        initViewPager()
    }

    private fun initViewPager() {
        with(findViewById<ViewPager2>(R.id.taskReleaseRecordViewPager)) {
            // A limit equal to the page count lets every visited page stay attached instead of
            // being rebuilt on each tab switch.
            offscreenPageLimit = tabTitleList.size
            adapter = object : FragmentStateAdapter(this@TaskReleaseRecordActivity) {

                override fun getItemCount(): Int = tabTitleList.size

                override fun createFragment(position: Int): Fragment = chooseFragment(position)
            }
        }
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.taskReleaseRecordTabLayout),
            findViewById<ViewPager2>(R.id.taskReleaseRecordViewPager)
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    /**
     * 根据位置返回选中对应的fragment
     */
    private fun chooseFragment(position: Int): Fragment {
        // The type is not the tab index. For example, position 1 gets type 3, position 3 gets type
        // 0, and any position outside 0 to 4 falls back to type 1.
        val type = when (position) {
            0 -> 1
            1 -> 3
            2 -> 2
            3 -> 0
            4 -> 4
            else -> 1
        }
        return TaskReleaseRecordFragment.newInstance(type)
    }

    override fun setLayoutId(): Int = R.layout.activity_task_release_record
}
