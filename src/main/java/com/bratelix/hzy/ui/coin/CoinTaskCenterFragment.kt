/*
 * Shows the user's coin balance, a seven-day sign-in strip and a list of coin tasks, and turns
 * taps on them into sign-in, reward, share or navigation requests. Views are filled from the user
 * info and system config cached in MMKVHelper, while actions go through CoinTaskCenterViewModel
 * and ShareViewModel. A single observer on each view model's uiState then redraws the page,
 * updating the sign strip, the task list or its empty/timeout placeholder, and the coin header.
 * initData signs in automatically when today is not yet signed. onResume reloads tasks and coins,
 * and LiveEventBus events let other screens trigger an invite share or mark the share task as
 * claimable.
 */
package com.bratelix.hzy.ui.coin

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.lastClickTime
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTRewardVideoHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.ext.coinConversionYuan
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.bratelix.hzy.model.bean.CoinTask
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.ui.share.BaseShare
import com.bratelix.hzy.ui.share.ShareHelper
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.share.ShareViewModel
import com.bratelix.hzy.ui.task.friend.InvitePosterActivity
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.user.MyRenownActivity
import com.bratelix.hzy.ui.widget.CommonRefreshHeader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruffian.library.widget.RTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CoinTaskCenterFragment : BaseVMFragment<CoinTaskCenterViewModel>() {

    private val shareViewModel by viewModels<ShareViewModel>()
    private val coinSignAdapter by lazy { CoinSignAdapter() }
    private val coinTaskAdapter by lazy { CoinTaskAdapter() }
    /**
     * Lazy because registration needs the fragment's view, so the first access must come after the
     * view exists; it wraps only the task RecyclerView, and the empty lambda means tapping a
     * placeholder does not reload.
     */
    private val loadService by lazy { registerLoadSir() }

    private fun registerLoadSir(): LoadService<*> {
        return LoadSir.getDefault()
            .register(
                view!!.findViewById<RecyclerView>(R.id.coinTaskRecyclerView)
            ) {
            }
    }

    companion object {
        /**
         * LiveEventBus key that other screens post to; a payload equal to INVITE_FRIEND starts the
         * invite share.
         */
        const val COIN_TASK_CENTER_EVENT = "coinTaskCenterEvent"
        const val INVITE_FRIEND = "inviteFriend"
        fun newInstance() = CoinTaskCenterFragment()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_coin_task_center
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<SmartRefreshLayout>(R.id.coinTaskRefreshLayout).apply {
            setEnableLoadMore(false)
            setRefreshHeader(
                CommonRefreshHeader(
                    requireContext(), null, 0, R.color.transparent,
                    R.drawable.ic_refresh_white, R.color.text_title
                )
            )
            // Pull-to-refresh reloads only the task list; the header is closed again when the next
            // uiState arrives.
            setOnRefreshListener {
                getCoinTaskList()
            }
        }

        view!!.findViewById<RecyclerView>(R.id.coinSignRecyclerView).apply {
            // Seven columns so the seven sign-in days fit on one row.
            layoutManager = GridLayoutManager(requireContext(), 7)
            coinSignAdapter.setOnItemClickListener { adapter, _, position ->
                val coinSignDay = adapter.getItem(position) as? CoinSignDay
                coinSignDay.takeIf { it != null }?.let {
                    // Day 7 opens the seven-day dialog only once the streak has actually reached
                    // 7; other days act only when flagged for a doubled sign-in, which
                    // updateCoinSignInfo sets on today's cell alone.
                    if (it.day == 7) {
                        //显示七日签到提示弹窗
                        if (MMKVHelper.getUserInfo()?.continuousSignDay == 7) {
                            showSevenDaySignDialog()
                        }
                    } else if (it.needDouble) {
                        //补签
                        coinSign(1)
                    }
                }
            }
            adapter = coinSignAdapter
        }

        view!!.findViewById<RecyclerView>(R.id.coinTaskRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            coinTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.coinTaskStatusText -> {
                        val coinTaskViewType = adapter.getItem(position) as? CoinTaskViewType
                        coinTaskViewType.takeIf { it != null }?.let {
                            // itemType 1 rows carry a CoinTask and itemType 2 rows a CustomTask;
                            // other types ignore the click.
                            when (it.itemType) {
                                1 -> {
                                    val coinTask = it.coinTask
                                    coinTask?.let { ct ->
                                        coinTaskClick(ct)
                                    }
                                }
                                2 -> {
                                    val customTask = it.customTask
                                    customTask?.let { ct ->
                                        customTaskClick(ct)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
            adapter = coinTaskAdapter
        }

        view!!.findViewById<RTextView>(R.id.coinConversionText).setOnClickListener {
            //跳转兑换金币页面
            activity?.let { startActivity(Intent(it, MyCoinActivity::class.java)) }
        }
    }

    /**
     * 更新签到信息
     */
    private fun updateCoinSignInfo() {
        val systemConfig = MMKVHelper.getSystemConfig() ?: return
        val userInfo = MMKVHelper.getUserInfo() ?: return
        val continuousSignDay = userInfo.continuousSignDay
        // coin_sign is a comma-separated list of daily rewards indexed from 0.
        val coinSigns = systemConfig.coin_sign.split(",").toMutableList()
        val sevenDayAward = systemConfig.coinSignSevenDayAward
        view!!.findViewById<TextView>(R.id.myCoinText).text =
            userInfo.cuc_coin.toString()
        view!!.findViewById<TextView>(R.id.coinConversionMoneyText).text =
            "约${userInfo.cuc_coin.coinConversionYuan()}元"
        view!!.findViewById<TextView>(R.id.continuousSignDayText).text = "已连续签到${continuousSignDay}天"
        // Hidden before any sign-in; with a streak of 0 the hint is never shown.
        view!!.findViewById<RTextView>(R.id.continuousSignSevenDayText).visibility =
            if (continuousSignDay == 0) View.GONE else View.VISIBLE
        if (systemConfig.show_sign_dialog == 1) {
            view!!.findViewById<RTextView>(R.id.continuousSignSevenDayText).text =
                "连续7天双倍签到领${sevenDayAward}元"
        } else {
            view!!.findViewById<RTextView>(R.id.continuousSignSevenDayText).text =
                "明日签到可得${coinSigns[continuousSignDay % 7]}金币"
        }
        val days = ArrayList<CoinSignDay>()
        (1..7).forEach {
            val coinSignDay = CoinSignDay(it)
            // With a streak of 3, days 1 and 2 are marked signed below, day 3 takes today's sign
            // state and double flag, and days 4 to 7 stay unsigned.
            if (it == continuousSignDay) {
                //今天
                coinSignDay.isSign = userInfo.isTodaySign
                // Day 7 never offers a doubled sign-in; its tap opens the seven-day dialog
                // instead.
                if (it != 7) {
                    coinSignDay.needDouble = userInfo.needDouble()
                }
            }
            if (it == 7) {
                if (systemConfig.show_sign_dialog == 1) {
                    coinSignDay.redPacketReward = sevenDayAward
                }
            }
            if (it < continuousSignDay) {
                //已签到
                coinSignDay.isSign = true
            }
            days.add(coinSignDay)
        }
        coinSignAdapter.setList(days)
    }

    /**
     * 更新用户金币
     */
    private fun updateUserCoin() {
        // Skips the update when either the system config or the user info is missing.
        MMKVHelper.getSystemConfig() ?: return
        MMKVHelper.getUserInfo()?.let {
            view!!.findViewById<TextView>(R.id.myCoinText).text =
                it.cuc_coin.toString()
            view!!.findViewById<TextView>(R.id.coinConversionMoneyText).text =
                "约${it.cuc_coin.coinConversionYuan()}元"
        }
    }

    override fun initData() {
        super.initData()
        // The task list shows a loading placeholder until the first uiState replaces it.
        loadService.showCallback(LoadingCallback::class.java)
        val userInfo = MMKVHelper.getUserInfo()
        userInfo?.let {
            // An unsigned user is signed in automatically on opening the page, and the strip is
            // then drawn from the sign result in startObserve.
            if (userInfo.isTodaySign) {
                //已签到
                updateCoinSignInfo()
            } else {
                //未签到
                coinSign()
            }
        }

        LiveEventBus.get(COIN_TASK_CENTER_EVENT, String::class.java).observe(this) {
            when (it) {
                INVITE_FRIEND -> {
                    createShareImage()
                }
            }
        }

        LiveEventBus.get("share_success", Boolean::class.java).observe(this) {
            // Any delivered value marks the share task claimable.
            it ?: return@observe
            //设置为可领取状态
            MMKVHelper.shareTaskReceiveReward = true
            // Rebinds every task row so the list is redrawn after the flag changes.
            coinTaskAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the page, for example after leaving MyCoinActivity, so tasks and
        // the coin header stay current.
        getCoinTaskList()
        updateUserCoin()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            it ?: return@Observer
            // Every emission ends a pending pull-to-refresh, whatever it contains.
            view!!.findViewById<SmartRefreshLayout>(R.id.coinTaskRefreshLayout)
                .finishRefresh()
            it.coinSign.takeIf { bean -> bean != null }?.let { sign ->
                updateCoinSignInfo()
                // A completed week takes priority over the double offer; mc_coin is the coin
                // amount shown in the double dialog.
                MMKVHelper.getUserInfo()?.let { user ->
                    if (user.continuousSignDay == 7) {
                        //七日签到
                        showSevenDaySignDialog()
                    } else if (user.needDouble()) {
                        //双倍
                        showDoubleSignDialog(sign.mc_coin.toInt())
                    }
                }
            }
            //没有数据显示空布局，否则显示列表
            if (it.coinTaskViewTypeList.isNotEmpty()) {
                loadService.showSuccess()
                coinTaskAdapter.setList(it.coinTaskViewTypeList)
            } else {
                if (MMKVHelper.hasNetwork) {
                    // An empty result keeps an already shown list instead of replacing it with the
                    // empty placeholder; without network the timeout placeholder is shown even
                    // over existing rows.
                    if (coinTaskAdapter.data.isEmpty()) {
                        loadService.showCallback(EmptyCallback::class.java)
                    }
                } else {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

            // A claimed reward is added to the cached user coins and saved, then the header is
            // refreshed, the reward dialog shown and the list reloaded so the task's new status
            // appears.
            it.coinTaskReward.takeIf { reward -> reward != null }?.let { ctr ->
                if (ctr.hct_rule == 2) {
                    //分享朋友圈成功
                    MMKVHelper.shareTaskReceiveReward = false
                }
                MMKVHelper.getUserInfo()?.let { userInfo ->
                    userInfo.cuc_coin = userInfo.cuc_coin.add(ctr.hct_coin)
                    MMKVHelper.setUserInfo(userInfo)
                    //刷新金币
                    updateUserCoin()
                }
                TaskCoinDialog.newInstance(ctr.hct_coin.toInt())
                    .show(childFragmentManager, "showTaskCoin")
                mViewModel.getCoinTaskList()
            }
        })
        shareViewModel.uiState.observe(this) {
            it ?: return@observe
            it.createShareImage.takeIf { share -> share != null }?.let { image ->
                shareInviteFriendDialog(image)
            }
        }
    }

    /**
     * 签到
     * @param isDouble 0否 1是
     */
    private fun coinSign(isDouble: Int = 0) {
        // isDouble 1 first plays a rewarded video and requests the doubled sign-in only from its
        // completion callback; if the config's aac_plat is not 1, no ad loads and no request is
        // sent.
        if (isDouble == 1) {
            //加载广告
            val adConfig = MMKVHelper.getAdConfig()?.task_sign_double
                ?: AdConfigInfo(0, 1, "YOUR_AD_SLOT_ID")
            if (adConfig.aac_plat == 1) {
                TTRewardVideoHolder.loadAd(adConfig.aac_ad_id, requireActivity(), {
                    //看完广告完成，调用翻倍接口
                    mViewModel.coinSign(isDouble)
                }, {
                    //广告失败，显示异常
                    showError(it)
                })
            }
        } else {
            // A plain sign-in goes straight to the view model.
            mViewModel.coinSign(isDouble)
        }
    }

    /**
     * 获取任务列表
     */
    private fun getCoinTaskList() {
        mViewModel.getCoinTaskList()
    }

    /**
     * 领取任务奖励
     */
    private fun receiveCoinTaskReward(coinTaskId: Int, coinTaskRule: Int) {
        mViewModel.receiveCoinTaskReward(coinTaskId, coinTaskRule)
    }

    /**
     * 双倍领取
     */
    internal fun showDoubleSignDialog(coin: Int) {
        // The dialog calls back into coinSign(1), so accepting the double still goes through the
        // rewarded video.
        DoubleSignDialog.newInstance().apply {
            signCoin = coin
            onDoubleSignListener = object : DoubleSignDialog.OnDoubleSignListener {
                override fun doubleSign() {
                    coinSign(1)
                }
            }
        }.show(childFragmentManager, "showDoubleSign")
    }

    /**
     * 七日签到
     */
    internal fun showSevenDaySignDialog() {
        SevenDaySignDialog.newInstance().show(childFragmentManager, "sevenDaySign")
    }

    private fun customTaskClick(customTask: CustomTask) {
        // Type 0 opens the new-user task screen, type 1 switches to the task tab and type 2 opens
        // the invite screen; other types do nothing.
        when (customTask.type) {
            0 -> {
                //新手任务
                activity?.let { startActivity(Intent(it, NewUserTaskActivity::class.java)) }
            }
            1 -> {
                //任务大厅
                toTaskMain()
            }
            2 -> {
                //邀请好友
                activity?.let { startActivity(Intent(it, InviteFriendActivity::class.java)) }
            }
        }
    }

    private fun coinTaskClick(coinTask: CoinTask) {
        // Status 0 sends the user off to do the task according to hct_rule, and status 1 claims
        // the reward; other statuses and unlisted rules ignore the tap.
        when (coinTask.completeStatus) {
            0 -> {
                //去完成
                when (coinTask.hct_rule) {
                    1 -> {
                        //完善信息
                        activity?.let { startActivity(Intent(it, MyRenownActivity::class.java)) }
                    }
                    2 -> {
                        //分享到朋友圈
                        createShareImage()
                    }
                    // Rules 6 and 7 both switch the main screen to the task tab.
                    6, 7 -> {
                        toTaskMain()
                    }
                    10 -> {
                        //转发文章
                        createShareImage("coin_task_${coinTask.hct_id}")
                    }
                    12 -> {
                        //去零钱提现
                        toStepBank()
                    }
                }
            }
            1 -> {
                //领取
                receiveCoinTaskReward(coinTask.hct_id, coinTask.hct_rule)
            }
        }
    }

    private fun shareInviteFriendDialog(shareImage: ShareImage) {
        // Opened from the ShareViewModel observer once a share image has been created, so its
        // listener builds links from that image's url, title and content.
        val dialog = ShareSceneDialogFragment.newInstance().apply {
            title = "邀请好友赚钱"
            shareSceneList = ShareSceneDialogFragment.posterList
            onShareSceneListener = object : ShareSceneDialogFragment.OnShareSceneListener {
                override fun shareScene(shareScene: String) {
                    when (shareScene) {
                        "share_wx_scene_session", "share_wx_scene_timeline" -> {
                            val shareLink = BaseShare(
                                "share_type_web_page",
                                shareScene,
                                shareImage.url,
                                shareImage.title,
                                shareImage.content
                            )
                            ShareHelper.shareWeChat(requireContext(), shareLink)
                        }
                        "share_scene_poster" -> {
                            activity?.let { startActivity(Intent(it, InvitePosterActivity::class.java)) }
                        }
                        "share_scene_qq" -> {
                            this@CoinTaskCenterFragment.showTip("QQ分享暂未开放")
                        }
                        "share_scene_qzone" -> {
                            this@CoinTaskCenterFragment.showTip("QQ空间分享暂未开放")
                        }
                    }
                }

                // Nothing needs to happen when the share sheet closes.
                override fun dismiss() {
                }
            }
        }
        dialog.show(childFragmentManager, "shareInviteFriend")
    }

    private fun createShareImage(extra: String = "") {
        // Ignores taps within 500 ms of the previous accepted one, e.g. a second tap 300 ms later
        // does nothing; this guards both the task row and the INVITE_FRIEND event path.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis()
            shareViewModel.createShareImage(4, extra)
        }
    }

    private fun toTaskMain() {
        // Switching tabs is handed to whatever observes the mainEvent key, with the payload naming
        // the target tab.
        LiveEventBus.get<String>("mainEvent").post("tabTaskMain")
    }

    /**
     * 去零钱提现
     */
    private fun toStepBank() {
        LiveEventBus.get<String>("mainEvent").post("tabStepBank")
    }
}
