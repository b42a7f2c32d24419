/*
 * Shows the bill screen as a vertical list of seven bill categories beside a ViewPager2 that holds
 * one fragment per category. Tapping a list row marks it selected and jumps the pager to the same
 * index without animation. The list index, the page index, the order of tabTitleList and the
 * mapping in chooseFragment must therefore stay aligned. Swiping is turned off, so the list is the
 * only way to change pages.
 */
package com.bratelix.hzy.ui.user.bill

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_bill.*

class BillActivity : BaseActivity() {
    private val tabTitleList = mutableListOf(
        " 全部记录",
        "徒弟分成",
        "徒孙分成",
        "推荐置顶",
        "金币奖励",
        "充值记录",
        "声望明细"
    )

    private val billTypeAdapter by lazy { BillTypeAdapter() }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "收支账单"
        initRecyclerView()
        initViewPager()
    }

    /**
     * 初始化账单类型列表
     */
    private fun initRecyclerView() {
        billTypeRecyclerView.layoutManager = LinearLayoutManager(this)
        billTypeAdapter.setOnItemClickListener { _, _, position ->
            if (billTypeAdapter.selectId != position) {
                billTypeAdapter.selectId = position
                billTypeAdapter.notifyDataSetChanged()
                billViewPager.setCurrentItem(position, false)
            }
        }
        billTypeRecyclerView.adapter = billTypeAdapter
        billTypeAdapter.setList(tabTitleList)
    }

    /**
     * 初始化账单列表ViewPager
     */
    private fun initViewPager() {
        // A limit equal to the page count keeps every page alive once created, so switching back
        // does not rebuild a fragment or reload its data.
        billViewPager.offscreenPageLimit = tabTitleList.size
        billViewPager.isUserInputEnabled = false
        billViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabTitleList.size
            override fun createFragment(position: Int): Fragment = chooseFragment(position)
        }
    }

    // Positions 0 to 3 reuse BillBalanceFragment with different type strings, and positions 4 to 6
    // use their own fragments; any other index falls back to the same fragment as position 0.
    private fun chooseFragment(position: Int): Fragment = when (position) {
        0 -> BillBalanceFragment.newInstance("")
        1 -> BillBalanceFragment.newInstance("19,20")
        2 -> BillBalanceFragment.newInstance("22,23")
        3 -> BillBalanceFragment.newInstance("62,63")
        4 -> BillCoinFragment.newInstance()
        5 -> BillRechargeFragment.newInstance()
        6 -> BillRenownFragment.newInstance()
        else -> BillBalanceFragment.newInstance("")
    }

    override fun setLayoutId(): Int = R.layout.activity_bill
}
