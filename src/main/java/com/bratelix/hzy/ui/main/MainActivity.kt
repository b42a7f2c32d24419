/*
 * Hosts four tab fragments in one container, plus a release-task button. Each tab's fragment is
 * created the first time it is selected and added with its tab key as its tag. After that it is
 * hidden or shown by that tag, so it keeps its state across switches. A tab can be chosen by a
 * click, by the launching intent's extra, or by events posted on the event bus, and every path
 * goes through selectTab. Tapping release asks the view model for task types, and each uiState
 * emission then opens the release dialog with them.
 */
package com.bratelix.hzy.ui.main

import androidx.fragment.app.Fragment
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ui.coin.CoinSignGuideDialog
import com.bratelix.hzy.ui.coin.CoinTaskCenterFragment
import com.bratelix.hzy.ui.step.StepBankFragment
import com.bratelix.hzy.ui.task.TaskFragment
import com.bratelix.hzy.ui.task.release.dialog.TaskReleaseDialog
import com.bratelix.hzy.ui.user.mine.MineFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页：任务大厅、金币任务、存步银行、我的 四个标签页，中间为发布任务
 */
class MainActivity : BaseVMActivity<MainViewModel>() {

    companion object {
        const val TAB_TASK_MAIN = "tabTaskMain"
        const val TAB_COIN_TASK = "tabCoinTask"
        const val TAB_STEP_BANK = "tabStepBank"
        const val TAB_MINE = "tabMine"

        /** 推送打开首页时带上的标签页 */
        const val MAIN_EVENT = "mainEvent"

        /** 任务大厅显示全部任务 */
        private const val TASK_ATTR_ALL = 0
    }

    // Stays empty until the first selectTab, so that first call finds no fragment to hide.
    private var currentTab = ""

    // Read on first use, after the layout is in place. The keys serve both as fragment tags and as
    // the set of valid tabs.
    private val tabViews by lazy {
        mapOf(TAB_TASK_MAIN to taskTabText, TAB_COIN_TASK to coinTaskTabText, TAB_STEP_BANK to stepBankTabText, TAB_MINE to mineTabText)
    }

    override fun setLayoutId() = R.layout.activity_main

    override fun initView() {
        super.initView()
        tabViews.forEach { (tab, view) -> view.setOnClickListener { selectTab(tab) } }
        releaseTaskText.setOnClickListener { mViewModel.getTaskTypeList() }
        // A missing extra falls back to the task tab; unknown values are dropped by selectTab.
        selectTab(intent?.getStringExtra(MAIN_EVENT) ?: TAB_TASK_MAIN)
    }

    override fun initData() {
        super.initData()
        // Uses the same key string as MAIN_EVENT; null payloads are ignored.
        LiveEventBus.get("mainEvent", String::class.java).observe(this) { it?.let { tab -> selectTab(tab) } }
        // The posted value is ignored, so any post returns to the task tab.
        LiveEventBus.get("reset_tab", Boolean::class.java).observe(this) { selectTab(TAB_TASK_MAIN) }
        // Runs whenever the cached user's device_uuid differs from this device's id. With no
        // cached user, the left side is null.
        if (MMKVHelper.userInfo?.device_uuid != DeviceUtil.getDeviceID()) mViewModel.bindDeviceId()
        if (MMKVHelper.getUmengDeviceToken().isNotEmpty()) mViewModel.bindUmengDeviceToken()
        MMKVHelper.userInfo?.let {
            // The sign-in guide is shown only when a cached user exists and has not signed today.
            if (!it.isTodaySign) CoinSignGuideDialog.newInstance(it.continuousSignDay).show(supportFragmentManager, "coinSignGuide")
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {
            TaskReleaseDialog.newInstance(it.taskTypeList).show(supportFragmentManager, "taskRelease")
        }
    }

    private fun createFragment(tab: String): Fragment = when (tab) {
        TAB_COIN_TASK -> CoinTaskCenterFragment.newInstance()
        TAB_STEP_BANK -> StepBankFragment.newInstance()
        TAB_MINE -> MineFragment.newInstance()
        else -> TaskFragment.newInstance(TASK_ATTR_ALL)
    }

    /**
     * 切换标签页；再次点击任务大厅时刷新
     */
    private fun selectTab(tab: String) {
        // Drops tab values that arrive from the intent or from events but match no tab.
        if (tab !in tabViews) return
        if (tab == currentTab) {
            // Tapping the task tab again does not switch tabs; it posts TASK_ATTR_ALL on the
            // TaskFragment channel instead.
            if (tab == TAB_TASK_MAIN) LiveEventBus.get<Int>(TaskFragment.TASK_ATTR).post(TASK_ATTR_ALL)
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(currentTab)?.let { transaction.hide(it) }
        supportFragmentManager.findFragmentByTag(tab)?.let { transaction.show(it) }
            ?: transaction.add(R.id.mainFragmentContainer, createFragment(tab), tab)
        // Permits a commit after state is saved, for example when an event arrives while the
        // activity is stopped; such a transaction can be lost on restore.
        transaction.commitAllowingStateLoss()
        currentTab = tab
        // Only the newly selected tab's view is marked selected.
        tabViews.forEach { (name, view) -> view.isSelected = name == tab }
    }
}
