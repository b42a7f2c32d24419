package com.bratelix.hzy.ui.user.rank

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity

import kotlinx.android.synthetic.main.activity_rank.*

/**
 * 排行榜
 */
class RankMonthActivity : BaseActivity() {

    // Tab titles by page position. Their order must match the key chooseFragment picks for each
    // position, and the list size sets both the page count and the offscreen limit.
    private val tabTitleList = mutableListOf(" 月推广榜", "月任务榜", "月鸭蛋榜")

    override fun setLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun initView() {
        super.initView()
        // Lays content under a transparent status bar with dark icons, and pads the toolbar so it
        // sits below the bar.
        mImmersionBar
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .titleBar(toolbar).init()

        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.setBackgroundColor(getCompatColor(this ,R.color.transparent))
        toolbarTitle.text = "排行榜"
        toolbarRight.text = "排行规则"
        toolbarRight.setOnClickListener {
            startActivity(Intent(this, RankRuleActivity::class.java))
        }
        initViewPager()
    }

    private fun initViewPager(){
        // Keeps all three pages alive at once, so switching tabs does not recreate a fragment.
        rankViewPager.offscreenPageLimit = tabTitleList.size
        // Ties pages to this activity's lifecycle and asks chooseFragment to build the page for
        // each position.
        rankViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabTitleList.size
            }

            override fun createFragment(position: Int): Fragment {
                return chooseFragment(position)
            }
        }
        // Labels each tab from tabTitleList using the same position the pager uses; attach() needs
        // the adapter already set.
        TabLayoutMediator(
            rankTabLayout, rankViewPager
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    private fun chooseFragment(position: Int): Fragment {
        // Maps each position to a ranking key passed with 0, so position 1 gives "rank_task". Any
        // position outside 0..2 falls back to the invite ranking.
        val fragment = when (position) {
            0 -> RankMonthFragment.newInstance("rank_invite", 0)
            1 -> RankMonthFragment.newInstance("rank_task", 0)
            2 -> RankMonthFragment.newInstance("rank_step", 0)
            else -> RankMonthFragment.newInstance("rank_invite", 0)
        }
        return fragment
    }
}
