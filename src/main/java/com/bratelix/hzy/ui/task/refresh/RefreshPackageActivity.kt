/*
 * Lets the user pick one refresh package from a two-column grid and buy it through
 * TaskRefreshViewModel. initData asks the view model for the package list, and startObserve hands
 * non-empty lists to RefreshPackageAdapter. When a purchase result arrives, the remaining count
 * and VIP line are redrawn from the cached user info. Tapping a cell stores its position in the
 * adapter's selectId and the package itself here. The confirm button then sends that package's id,
 * count and the price the adapter computed for it.
 */
package com.bratelix.hzy.ui.task.refresh

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.TaskRefreshPackage
import com.bratelix.hzy.ui.user.vip.VipCenterActivity

import kotlinx.android.synthetic.main.activity_refresh_package.*

class RefreshPackageActivity : BaseVMActivity<TaskRefreshViewModel>() {

    // Null until a cell is tapped, and the confirm button refuses to buy while it is null.
    private var selectTaskRefreshPackage: TaskRefreshPackage? = null

    private val refreshPackageAdapter: RefreshPackageAdapter by lazy { RefreshPackageAdapter() }

    private val onClickListener =
        View.OnClickListener {
            when (it.id) {
                R.id.cancelText -> {
                    finish()
                }
                R.id.confirmText -> {
                    taskBuyRefreshPackage()
                }
                R.id.toUpgradeVipText -> {
                    startActivity(Intent(this, VipCenterActivity::class.java))
                }
            }
        }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text = "购买刷新包"
        toUpgradeVipText.setOnClickListener(onClickListener)
        cancelText.setOnClickListener(onClickListener)
        confirmText.setOnClickListener(onClickListener)
        refreshPackageRecyclerView.layoutManager = GridLayoutManager(this, 2)
        refreshPackageRecyclerView.adapter = refreshPackageAdapter.apply {
            setOnItemClickListener { adapter, _, position ->
                if (selectId != position) {
                    if (adapter.getItem(position) is TaskRefreshPackage) {
                        selectId = position
                        notifyDataSetChanged()
                        selectTaskRefreshPackage = adapter.getItem(position) as TaskRefreshPackage
                    }
                }
            }
        }
        // Runs after the views above are wired, so the count and VIP text show cached values
        // before any list reply arrives.
        showData()
    }

    private fun showData() {
        // With no cached user info, both texts keep whatever the layout gives them.
        MMKVHelper.getUserInfo()?.let { userInfo ->
            refreshPackageNumberText.text = "${userInfo.task_renovate}次"
            if (userInfo.isVip) {
                // Levels 1, 2 and 3 line up with the adapter's discount indexes for month, quarter
                // and year members, and any other level gets the same text as a non-member.
                when (userInfo.task_vip_level) {
                    1 -> {
                        vipDescText.text = "您当前为月会员用户,升级会员享受更多优惠"
                    }
                    2 -> {
                        vipDescText.text = "您当前为季会员用户,升级会员享受更多优惠"
                    }
                    3 -> {
                        vipDescText.text = "您当前为年用户,享最大优惠"
                    }
                    else -> {
                        vipDescText.text = "您当前为普通用户,升级会员享受更多优惠"
                    }
                }
            } else {
                vipDescText.text = "您当前为普通用户,升级会员享受更多优惠"
            }
        }
    }

    override fun initData() {
        super.initData()
        getRefreshPackageList()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            // An empty list is skipped, so the grid keeps the packages it last showed.
            if (it.taskRefreshPackageList.isNotEmpty()) {
                refreshPackageAdapter.setList(it.taskRefreshPackageList)
            }
            // Any non-null value counts as success, and showData rereads the cached user info
            // rather than anything in this state.
            it.buyRefreshPackageSuccess?.let {
                showData()
            }
        }
    }

    private fun getRefreshPackageList() {
        mViewModel.getRefreshPackageList()
    }

    private fun taskBuyRefreshPackage() {
        if (null != selectTaskRefreshPackage) {
            // vipMoney was written by the adapter's convert when the cell was bound, so it
            // reflects the user's level at that moment, and toLong drops any fractional part.
            mViewModel.taskBuyRefreshPackage(
                selectTaskRefreshPackage!!.trc_id,
                selectTaskRefreshPackage!!.trc_num,
                selectTaskRefreshPackage!!.vipMoney.toLong()
            )
        } else {
            showTip("请选择要购买的刷新包")
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_refresh_package
}
