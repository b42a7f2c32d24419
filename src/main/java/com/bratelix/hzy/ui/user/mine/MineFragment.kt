/*
 * Profile tab. It shows the cached user at once, fetches the user again on every resume, and
 * redraws when that fetch succeeds. Two entry lists, a four-column grid and a vertical list, route
 * taps through openEntrance by entry id, while recommended tasks come from a second view model.
 * The reward pool's withdraw button is driven by a countdown kept in a field; the countdown
 * restarts on each redraw and is cancelled with the view. All dialogs go through one builder, and
 * a withdrawal can first play a reward video, depending on the stored ad config.
 */
package com.bratelix.hzy.ui.user.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.Options
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTRewardVideoHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.ext.startActivity
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.ui.coin.MyCoinActivity
import com.bratelix.hzy.ui.task.MyWaitProcessViewModel
import com.bratelix.hzy.ui.task.TaskAdapter
import com.bratelix.hzy.ui.task.accept.TaskAcceptRecordActivity
import com.bratelix.hzy.ui.task.detail.TaskDetailActivity
import com.bratelix.hzy.ui.task.friend.FriendListActivity
import com.bratelix.hzy.ui.task.friend.TaskPromoteActivity
import com.bratelix.hzy.ui.task.refresh.RefreshPackageActivity
import com.bratelix.hzy.ui.task.release.TaskReleaseRecordActivity
import com.bratelix.hzy.ui.task.shop.TaskShopActivity
import com.bratelix.hzy.ui.user.DepositActivity
import com.bratelix.hzy.ui.user.MyRenownActivity
import com.bratelix.hzy.ui.user.bill.BillActivity
import com.bratelix.hzy.ui.user.info.UserInfoActivity
import com.bratelix.hzy.ui.user.message.MyMessageActivity
import com.bratelix.hzy.ui.user.rank.BlacklistActivity
import com.bratelix.hzy.ui.user.rank.RankMonthActivity
import com.bratelix.hzy.ui.user.recharge.RechargeActivity
import com.bratelix.hzy.ui.user.setting.BusinessActivity
import com.bratelix.hzy.ui.user.setting.FeedbackActivity
import com.bratelix.hzy.ui.user.vip.VipCenterActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalBalanceActivity
import com.bratelix.hzy.ui.user.withdrawal.WithdrawalRechargeActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import java.io.File

/**
 * 我的：个人信息、余额、功能入口与推荐任务
 */
class MineFragment : BaseVMFragment<MineViewModel>() {

    companion object {
        fun newInstance() = MineFragment()
    }

    /** 推荐任务，作用域为本页面 */
    private val myWaitProcessViewModel by ViewModelLazy(
        MyWaitProcessViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this)),
        { defaultViewModelProviderFactory }
    )

    /**
     * Eight entries in four columns make two rows. The list order sets each entry's position,
     * while its id sets where it leads.
     */
    private val gridEntranceAdapter by lazy {
        MineGridEntranceAdapter(
            mutableListOf(
                Entrance(Entrance.MY_FRIEND, R.mipmap.ic_mine_friend, "我的好友"),
                Entrance(Entrance.BILL_DETAIL, R.mipmap.ic_mine_bill, "账单明细"),
                Entrance(Entrance.CASH_DEPOSIT, R.mipmap.ic_mine_deposit, "保证金"),
                Entrance(Entrance.RELEASE_MANAGE, R.mipmap.ic_mine_release, "发布管理"),
                Entrance(Entrance.ORDER_MANAGE, R.mipmap.ic_mine_order, "接单管理"),
                Entrance(Entrance.RANK_REWARD, R.mipmap.ic_mine_rank, "排行收益"),
                Entrance(Entrance.MY_SHOP, R.mipmap.ic_mine_shop, "我的店铺"),
                Entrance(Entrance.MY_MESSAGE, R.mipmap.ic_mine_message, "我的消息")
            )
        )
    }

    /**
     * Uses the same Entrance type and the same dispatch as the grid.
     */
    private val listEntranceAdapter by lazy {
        MineListEntranceAdapter(
            mutableListOf(
                Entrance(Entrance.REFRESH, R.mipmap.ic_mine_refresh, "刷新包"),
                Entrance(Entrance.BLACKLIST, R.mipmap.ic_mine_blacklist, "黑名单"),
                Entrance(Entrance.CONTACT_US, R.mipmap.ic_mine_contact, "联系我们")
            )
        )
    }

    private val recommendTaskAdapter by lazy { TaskAdapter() }

    /**
     * Kept so that a new countdown, or destruction of the view, can cancel the one that is
     * running.
     */
    private var rewardConvertCountDownTimer: RewardConvertCountDownTimer? = null

    override fun setLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        super.initView()
        mineGridRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        mineGridRecyclerView.adapter = gridEntranceAdapter.apply {
            setOnItemClickListener { _, _, position -> openEntrance(getItem(position)) }
        }
        mineListRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mineListRecyclerView.adapter = listEntranceAdapter.apply {
            setOnItemClickListener { _, _, position -> openEntrance(getItem(position)) }
        }
        recommendTaskRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        recommendTaskRecyclerView.adapter = recommendTaskAdapter.apply {
            setOnItemClickListener { _, _, position ->
                (getItem(position) as? Task)?.let {
                    requireContext().startActivity<TaskDetailActivity>("task_tag_id" to it.tl_id)
                }
            }
        }
        userInfoLayout.setOnClickListener { requireContext().startActivity<UserInfoActivity>() }
        vipCenterText.setOnClickListener { requireContext().startActivity<VipCenterActivity>() }
        coinText.setOnClickListener { requireContext().startActivity<MyCoinActivity>() }
        renownText.setOnClickListener { requireContext().startActivity<MyRenownActivity>() }
        promoteText.setOnClickListener { requireContext().startActivity<TaskPromoteActivity>() }
        feedbackText.setOnClickListener { requireContext().startActivity<FeedbackActivity>() }
        rechargeText.setOnClickListener { toRecharge() }
        withdrawalBalanceText.setOnClickListener {
            // The factory receives the dialog being built; the listener is also given this
            // fragment.
            showDialog(R.layout.dialog_withdrawal_ad) { WithdrawalBalanceBuilderViewListener(it, this) }
        }
        withdrawalRechargeText.setOnClickListener {
            showDialog(R.layout.dialog_withdrawal_ad) { WithdrawalRechargeBuilderViewListener(it, this) }
        }
        // startRewardConvertCountDown enables this button only when no waiting time remains.
        withdrawalMoneyToBalanceText.setOnClickListener { mViewModel.withdrawMoneyToBalance() }
        rewardPoolTipText.setOnClickListener {
            showDialog(R.layout.dialog_common_notice) {
                IssueTipBuilderViewListener(it, "奖金池", "奖金池中的奖励每个周期可取到余额一次，倒计时结束后点击“取钱到余额”即可。")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the tab; a successful fetch redraws the page through the uiState
        // observer.
        mViewModel.getUserInfo()
    }

    override fun initData() {
        super.initData()
        // Shows the cached data right away, before any fetch finishes.
        showUserInfo()
        myWaitProcessViewModel.getTaskRecommendList()
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner removes these observers along with the view, so a
        // recreated view does not stack duplicate observers.
        mViewModel.uiState.observe(viewLifecycleOwner) { if (it?.getUserInfoSuccess == true) showUserInfo() }
        myWaitProcessViewModel.uiState.observe(viewLifecycleOwner) { recommendTaskAdapter.setList(it.taskRecommendList) }
    }

    private fun showUserInfo() {
        // Nothing is drawn when no user is cached.
        val user = MMKVHelper.userInfo ?: return
        userAvatarImage.circleCrop(requireContext(), user.avatar())
        userNicknameText.text = user.u_nickname
        userIdText.text = "ID:${user.u_id}"
        vipLevelText.text = if (user.isVip) "VIP${user.task_vip_level}" else "普通用户"
        // Balance and deposit are formatted with fenConversionYuan, while the pool uses
        // conversionUnit.
        balanceText.text = "余额 ${user.u_money.fenConversionYuan()}元"
        rewardPoolText.text = "奖金池 ${user.u_can_money.conversionUnit()}元"
        depositText.text = "保证金 ${user.task_bond.fenConversionYuan()}元"
        coinText.text = "金币 ${user.cuc_coin}"
        renownText.text = "声望 ${user.task_renown}"
        // Each redraw restarts the countdown from the latest u_virtual_time.
        startRewardConvertCountDown(user.u_virtual_time)
    }

    /**
     * 奖金池每个周期可取一次：距上次取钱不足一个周期时倒计时
     */
    private fun startRewardConvertCountDown(virtualTime: Long) {
        // Stops any earlier timer before a new one starts.
        rewardConvertCountDownTimer?.cancel()
        // A missing or non-numeric config gives 0, so the wait is measured from virtualTime alone.
        val cycle = MMKVHelper.systemConfig?.countdown_cycle?.toLongOrNull() ?: 0L
        // Both inputs are in seconds and the result is in milliseconds. For example, virtualTime
        // 1000000 with cycle 3600 ends at 1003600000 ms; at a current time of 1002000000 ms,
        // 1600000 ms remain.
        val remain = (virtualTime + cycle) * 1000 - System.currentTimeMillis()
        if (remain > 0) {
            withdrawalMoneyToBalanceText.isEnabled = false
            // The timer is given the remaining milliseconds and a step of 1000 ms.
            rewardConvertCountDownTimer = RewardConvertCountDownTimer(cycle, this, virtualTime, remain, 1000).also { it.start() }
        } else {
            withdrawalMoneyToBalanceText.isEnabled = true
            // A remainder of zero or less enables the button and shows its idle text.
            withdrawalMoneyToBalanceText.text = "取钱到余额"
        }
    }

    private fun openEntrance(entrance: Any?) {
        // Items that are not Entrance, and unknown ids, do nothing.
        when ((entrance as? Entrance)?.id) {
            Entrance.MY_FRIEND -> requireContext().startActivity<FriendListActivity>()
            Entrance.BILL_DETAIL -> requireContext().startActivity<BillActivity>()
            Entrance.CASH_DEPOSIT -> requireContext().startActivity<DepositActivity>()
            Entrance.RELEASE_MANAGE -> requireContext().startActivity<TaskReleaseRecordActivity>()
            Entrance.ORDER_MANAGE -> requireContext().startActivity<TaskAcceptRecordActivity>()
            Entrance.RANK_REWARD -> requireContext().startActivity<RankMonthActivity>()
            // Passes the current user's id as the shop id, so this opens the user's own shop.
            Entrance.MY_SHOP -> requireContext().startActivity<TaskShopActivity>(TaskShopActivity.TASK_SHOP_ID to MMKVHelper.userId)
            Entrance.MY_MESSAGE -> requireContext().startActivity<MyMessageActivity>()
            Entrance.BLACKLIST -> requireContext().startActivity<BlacklistActivity>()
            Entrance.CONTACT_US -> requireContext().startActivity<BusinessActivity>()
            Entrance.REFRESH -> requireContext().startActivity<RefreshPackageActivity>()
        }
    }

    private fun showDialog(layoutRes: Int, listener: (FDialog) -> com.bratelix.core.widget.dialog.FDialogInterface.OnBuilderViewListener) {
        // Every dialog opened here uses the tag "mineDialog".
        FDialog.newInstance().apply {
            options = Options().setTransparent(true).setLayoutRes(layoutRes)
            // listener(this) is called with the dialog being built, before show runs.
            setOnBuilderViewListener(listener(this))
        }.show(childFragmentManager, "mineDialog")
    }

    /**
     * 充值：root 设备在限制时不能充值
     */
    private fun toRecharge() {
        // A null config, or any root_restrict value other than 1, skips the root check.
        if (MMKVHelper.systemConfig?.root_restrict == 1 && isRooted()) {
            showDialog(R.layout.dialog_common_notice) { RootDialogBuilderViewListener(it) }
        } else {
            requireContext().startActivity<RechargeActivity>()
        }
    }

    /**
     * True if any of the three su paths exists.
     */
    private fun isRooted() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    /**
     * 看完激励视频后提现余额
     */
    fun showWithdrawalBalanceAd() {
        // Public, unlike the other helpers here; the withdrawal dialog listeners are given this
        // fragment.
        showWithdrawalAd { requireContext().startActivity<WithdrawalBalanceActivity>() }
    }

    /**
     * 看完激励视频后提现充值金
     */
    fun showWWithdrawalRechargeAd() {
        showWithdrawalAd { requireContext().startActivity<WithdrawalRechargeActivity>() }
    }

    private fun showWithdrawalAd(next: () -> Unit) {
        // Without a stored min_withdraw config, a default AdConfigInfo is used.
        val adConfig = MMKVHelper.getAdConfig()?.min_withdraw ?: AdConfigInfo(0, 1, "YOUR_AD_SLOT_ID")
        if (adConfig.aac_plat == 1) {
            // Loads the reward video with the ad id, passing next along with an error handler that
            // shows the message.
            TTRewardVideoHolder.loadAd(adConfig.aac_ad_id, requireActivity(), next) { showError(it) }
        } else {
            // Any other platform value skips the ad and goes straight to next.
            next()
        }
    }

    override fun onDestroyView() {
        // The timer was given this fragment, so it is cancelled before the view goes away.
        rewardConvertCountDownTimer?.cancel()
        super.onDestroyView()
    }
}
