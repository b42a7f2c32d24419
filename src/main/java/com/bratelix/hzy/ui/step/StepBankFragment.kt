/*
 * Shows the step bank screen. It loads StepBankInfo through the view model, renders the production
 * state, counters, robots and friend grid, and ticks a local egg estimate every two seconds
 * between server refreshes. initData requests the info, and the uiState observer in startObserve
 * passes it to showStepBankInfo. That method reseeds currentStepNumber and beyondStepNumber, fills
 * the fixed robot and friend slot lists, requests the friend list and restarts the ticker. Paid
 * actions (activate, speed up, deposit, robot upgrade) first play a rewarded video and only call
 * the view model from its reward callback.
 */
package com.bratelix.hzy.ui.step

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.formatSecondHour
import com.bratelix.core.ext.lastClickTime
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTRewardVideoHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMFragment
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.bratelix.hzy.model.bean.StepBankFriend
import com.bratelix.hzy.model.bean.StepBankInfo
import com.bratelix.hzy.model.bean.StepBankRobot
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.share.InviteFriendDialog
import com.bratelix.hzy.ui.task.friend.InviteFriendActivity
import com.bratelix.hzy.ui.widget.CommonRefreshHeader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RRelativeLayout
import com.ruffian.library.widget.RTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.math.BigDecimal
import kotlin.math.min

class StepBankFragment : BaseVMFragment<StepBankViewModel>() {

    /**
     * STEP_BANK_EVENT is the LiveEventBus channel key. Posting STEP_CONVERT_MONEY_SUCCESS on it
     * makes the observer in initData reload the bank info.
     */
    companion object {
        const val STEP_BANK_EVENT = "stepBankEvent"
        const val STEP_CONVERT_MONEY_SUCCESS = "stepConvertMoneySuccess"

        fun newInstance() = StepBankFragment()
    }

    override fun setLayoutId(): Int = R.layout.fragment_step

    /**
     * Holds the last info passed to showStepBankInfo and stays null until the first response. The
     * action guards test it with `?.isRest() == true`, which is false while it is null, so the
     * rest checks pass before any data has loaded.
     */
    var mStepBankInfo: StepBankInfo? = null

    /**
     * There are three independent timers: the speed-up countdown, the production countdown and the
     * open-ended two-second egg ticker. Each is cancelled before it is replaced, and onDestroy
     * cancels all of them.
     */
    private var speedTimeDownTimer: CountDownTimer? = null
    private var stepTimeDownTimer: CountDownTimer? = null
    private var stepCountDownTimer: CountDownTimer? = null
    /**
     * This is the pulse on stepActiveText. Only addScaleAnim and cancelScaleAnim touch it.
     */
    private var valueAnimator: ValueAnimator? = null
    private var inviteAnimator: ValueAnimator? = null

    /**
     * currentStepNumber is the local estimate of step_outside and beyondStepNumber the local
     * overflow. showStepBankInfo resets both from the server, and updateStepNumber advances them
     * between refreshes.
     */
    private var currentStepNumber = BigDecimal.ZERO
    private var beyondStepNumber = BigDecimal.ZERO

    /**
     * The robot cooldown compares this with the current time divided by 1000, so it is read as
     * epoch seconds. At 0 the elapsed interval is huge and the cooldown passes.
     */
    private var lastActiveRobotTime = 0

    /**
     * Both adapters are lazy single instances, so each refresh only swaps their lists through
     * setList.
     */
    private val robotAdapter: RobotAdapter by lazy { RobotAdapter() }

    private val friendAdapter: StepFriendAdapter by lazy { StepFriendAdapter() }

    /**
     * This is read once per fragment: the level count from step_act_time_level, as the robot
     * dialog reads it.
     */
    private val robotLevelMax: Int by lazy { RobotLevelMaxProvider() }

    /**
     * These are five default robot slots. showStepBankInfo overwrites them index by index with the
     * server's robots, and the list object itself is never replaced.
     */
    private val mStepBankRobotList: MutableList<StepBankRobot> by lazy { mutableListOf<StepBankRobot>(
        StepBankRobot(1, 1, 0, 0),
        StepBankRobot(2, 0, 0, 0),
        StepBankRobot(3, 0, 0, 0),
        StepBankRobot(4, 0, 0, 0),
        StepBankRobot(5, 0, 0, 0),
    ) }

    /**
     * These are ten fixed friend slots. Slot 0 is the current user and slot 1 the assist entry,
     * and slots 2 to 9 take up to eight friends from the friend list. Entries with the placeholder
     * name stay until data replaces them.
     */
    private val mStepBankFriendList: MutableList<StepBankFriend> by lazy { mutableListOf<StepBankFriend>(
        StepBankFriend(0, 0, 0, 0, 0, 0, "avatar1", "无数据", 0),
        StepBankFriend(1, 0, 0, 0, 0, 0, "avatar2", "无数据", 0),
        StepBankFriend(2, 0, 0, 0, 0, 0, "avatar3", "无数据", 0),
        StepBankFriend(3, 0, 0, 0, 0, 0, "avatar4", "无数据", 0),
        StepBankFriend(4, 0, 0, 0, 0, 0, "avatar5", "无数据", 0),
        StepBankFriend(5, 0, 0, 0, 0, 0, "avatar6", "无数据", 0),
        StepBankFriend(6, 0, 0, 0, 0, 0, "avatar7", "无数据", 0),
        StepBankFriend(7, 0, 0, 0, 0, 0, "avatar8", "无数据", 0),
        StepBankFriend(8, 0, 0, 0, 0, 0, "avatar9", "无数据", 0),
        StepBankFriend(9, 0, 0, 0, 0, 0, "avatar10", "无数据", 0),
    ) }

    /**
     * Wires the pull-to-refresh, the click targets, the friend grid and the invite pulse.
     * Load-more is disabled, so a pull only re-requests the bank info, and the uiState observer
     * ends the spinner.
     */
    override fun initView() {
        super.initView()

        val stepRefreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.stepRefreshLayout)
        stepRefreshLayout.setEnableLoadMore(false)
        val refreshHeader = CommonRefreshHeader(requireContext(), null, 0, R.color.transparent, R.drawable.ic_refresh_white, R.color.text_title)
        stepRefreshLayout.setRefreshHeader(refreshHeader)
        stepRefreshLayout.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getStepBankInfo()
            }
        })

        requireView().findViewById<TextView>(R.id.stepBankRuleText).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.stepActiveText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.stepSpeedText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.depositCoinText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.capacityDilatationText).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.personVelocityLayout).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.friendVelocityLayout).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.bankVelocityLayout).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.beyondDepositCoinText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.convertCashText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.stepBankCourseText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.inviteFriendText).setOnClickListener(onClickListener)
        requireView().findViewById<RTextView>(R.id.lookAllFriendText).setOnClickListener(onClickListener)

        val friendRecyclerView: RecyclerView = requireView().findViewById(R.id.stepFriendRecyclerView)
        friendRecyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        // Taps on the user's own entry do nothing. Any other tap opens the invite dialog unless it
        // lands within 500 ms of the shared lastClickTime, so a tap at t and another at t+300 ms
        // open it once.
        friendAdapter.setOnItemClickListener { adapter, view, position ->
            val stepBankFriend = adapter.getItem(position) as? StepBankFriend
            stepBankFriend?.let {
                if (it.u_id != MMKVHelper.getUserId() &&
                    System.currentTimeMillis() - lastClickTime > 500L
                    ) {
                    lastClickTime = System.currentTimeMillis()
                    showInviteFriendDialog()
                }
            }
        }
        friendRecyclerView.adapter = friendAdapter


        // The invite button pulses from 1 to 0.8 and back once per second, repeating forever. This
        // animator is kept apart from valueAnimator, so cancelScaleAnim does not affect it.
        val animator = ValueAnimator.ofFloat(1f, 0.8f, 1f)
        // The reference is kept so onDestroyView can cancel the pulse before the view is gone.
        inviteAnimator = animator
        animator?.run {
            duration = 1000
            addUpdateListener {
                val s = it.animatedValue as Float
                // The button is looked up through requireView on every frame, so the animator must
                // not outlive the view.
                requireView().findViewById<RTextView>(R.id.inviteFriendText).also {
                    it.scaleX = s
                    it.scaleY = s
                }
            }
            repeatCount = ValueAnimator.INFINITE
        }
        animator?.start()

    }

    /**
     * One listener serves every button and dispatches on view id. Both deposit buttons run
     * depositStepNumber, and the capacity button opens the invite dialog rather than an action of
     * its own.
     */
    private val onClickListener = View.OnClickListener { v ->
        when(v.id) {
            R.id.stepBankCourseText -> {
                activity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("title", "教程")
                    intent.putExtra("url", HttpConstant.stepBackCourseUrl)
                    startActivity(intent)
                }
            }
            R.id.stepBankRuleText -> {
                activity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("title", "规则")
                    intent.putExtra("url", HttpConstant.stepBackRuleUrl)
                    startActivity(intent)
                }
            }
            R.id.stepSpeedText -> {
                stepSpeed()
            }
            R.id.personVelocityLayout -> {
                showPersonVelocityDialog()
            }
            R.id.friendVelocityLayout -> {
                showFriendVelocityDialog()
            }
            R.id.bankVelocityLayout -> {
                showBankVelocityDialog()
            }
            R.id.stepActiveText -> {
                stepActivate()
            }
            R.id.beyondDepositCoinText, R.id.depositCoinText -> {
                depositStepNumber()
            }
            R.id.capacityDilatationText -> {
                showInviteFriendDialog()
            }
            R.id.convertCashText -> {
                showDepositConvertCashDialog()
            }
            R.id.lookAllFriendText -> {
                // Does nothing until info has loaded, because the friend page is opened with its
                // work and rest counts.
                mStepBankInfo?.let { info ->
                    activity?.let {
                        val intent = Intent(it, StepFriendActivity::class.java)
                        intent.putExtra("work_number", info.work)
                        intent.putExtra("rest_number", info.rest)
                        startActivity(intent)
                    }
                }
            }
            R.id.inviteFriendText -> {
                activity?.let {
                    startActivity(Intent(it, InviteFriendActivity::class.java))
                }
            }
        }
    }

    /**
     * Runs on every info that has robots, so it reassigns the layout manager, click listener and
     * adapter each time. A tap on a robot goes through the rest, level and cooldown checks in
     * activeRobotDialog.
     */
    private fun showRobot() {
        val robotRecyclerView: RecyclerView = requireView().findViewById(R.id.robotRecyclerView)
        robotRecyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        robotAdapter.setOnItemClickListener { adapter, view, position ->
            val robot = adapter.getItem(position) as? StepBankRobot
            robot?.let {
                activeRobotDialog(it)
            }
        }
        robotRecyclerView.adapter = robotAdapter
    }

    /**
     * Any running pulse is cancelled first, so one animator at a time drives a view. The new
     * animator then replaces the stored reference.
     */
    private fun addScaleAnim(view: View) {
        if (valueAnimator?.isStarted == true) {
            valueAnimator?.cancel()
        }
        val animator = ValueAnimator.ofFloat(1f, 0.8f, 1f)
        animator?.run {
            duration = 1000
            addUpdateListener {
                val s = it.animatedValue as Float
                view.scaleX = s
                view.scaleY = s
            }
            repeatCount = ValueAnimator.INFINITE
        }
        valueAnimator = animator
        valueAnimator?.start()
    }

    /**
     * Stops only the activate pulse; inviteAnimator keeps running.
     */
    private fun cancelScaleAnim() {
        if (valueAnimator?.isStarted == true) {
            valueAnimator?.cancel()
        }
    }

    /**
     * Renders one server snapshot. The states are checked in order: speed-up, then production,
     * then idle. In speed-up the speed button shows but is disabled, in production it is enabled,
     * and in both the activate text is unclickable and shows a countdown. When idle, the speed
     * button is hidden and the activate text becomes clickable and pulses.
     */
    private fun showStepBankInfo(stepBankInfo: StepBankInfo?) {
        mStepBankInfo = stepBankInfo
        stepBankInfo?.run {
            // The local estimate is reset to the server values, discarding whatever the ticker
            // added since the last refresh.
            currentStepNumber = step_outside
            beyondStepNumber = step_overflow
            if (isSpeed()) {
                requireView().findViewById<RTextView>(R.id.stepSpeedText).visibility = View.VISIBLE
                requireView().findViewById<RTextView>(R.id.stepSpeedText).isEnabled = false
                requireView().findViewById<TextView>(R.id.stepActiveText).isClickable = false
                updateSpeedTime(speedRemainTime())
                cancelScaleAnim()
            } else if (isStep()) {
                requireView().findViewById<RTextView>(R.id.stepSpeedText).visibility = View.VISIBLE
                requireView().findViewById<RTextView>(R.id.stepSpeedText).isEnabled = true
                requireView().findViewById<TextView>(R.id.stepActiveText).isClickable = false
                updateStepTime(remainTime())
                cancelScaleAnim()
            } else {
                requireView().findViewById<RTextView>(R.id.stepSpeedText).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.stepActiveText).isClickable = true
                requireView().findViewById<TextView>(R.id.stepActiveText).text = "开始生产"
                requireView().findViewById<TextView>(R.id.stepActiveText).apply {
                    addScaleAnim(this)
                }
            }
            requireView().findViewById<TextView>(R.id.workNumberText).text = work.toString()
            requireView().findViewById<TextView>(R.id.restNumberText).text = rest.toString()
            requireView().findViewById<TextView>(R.id.coinText).text = step_outside.toInt().toString()
            requireView().findViewById<TextView>(R.id.capacityText).text = "容量: $step_volume"
            // The overflow panel is shown only for a positive server overflow. After that, the
            // ticker decides its visibility on each tick.
            if (beyondStepNumber > BigDecimal.ZERO) {
                requireView().findViewById<RRelativeLayout>(R.id.beyondStepNumberLayout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.beyondStepNumberText).text = beyondStepNumber.toString()
            } else {
                requireView().findViewById<RRelativeLayout>(R.id.beyondStepNumberLayout).visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.personVelocityText).text = personVelocity().toString()
            requireView().findViewById<TextView>(R.id.friendVelocityText).text = secondTotalFriendVelocity().toString()
            requireView().findViewById<TextView>(R.id.bankVelocityText).text = bankVelocity().toString()
            requireView().findViewById<TextView>(R.id.coinBalanceText).text = step_num.toString()
            val bankMoneyText = bankMoney()
            requireView().findViewById<TextView>(R.id.coinBalanceConversionMoneyText).text = "价值￥$bankMoneyText"

            // The server's robots are copied into the fixed five-slot list before it is handed to
            // the adapter. The upgrade text quotes robotLevelMax, the same limit activeRobotDialog
            // enforces.
            if (xiaohong.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.robotLayout).visibility = View.VISIBLE
                for (index in 0 until 5) {
                    mStepBankRobotList[index] = xiaohong[index]
                }
                robotAdapter.setList(mStepBankRobotList)
                requireView().findViewById<TextView>(R.id.robotUpgradeDescText).text =
                    "激活升级电池(最高${robotLevelMax}级),生产鸭蛋更快!"
                showRobot()
            } else {
                requireView().findViewById<LinearLayout>(R.id.robotLayout).visibility = View.GONE
            }

            // Slot 0 is rebuilt from the stored user, and its last field is the per-second
            // velocity doubled to match the two-second tick. For example, a velocity of 3 shows 6.
            MMKVHelper.getUserInfo()?.apply {
                mStepBankFriendList[0] = StepBankFriend(0, 0,
                    0, step_act, 0, u_id, avatar(),
                    u_nickname, (secondPersonVelocity() * BigDecimal(2)).toInt())
            }
            assist.run {
                // Slot 1 is the assist entry. It carries the assist end_time, and its step value
                // is the integer assist_firend_step doubled, so 2.7 becomes 2 and then 4.
                mStepBankFriendList[1] = StepBankFriend(1, 0, 0, end_time,
                0, 0, "robot_avatar",
                "双倍小黄", assist_firend_step.toInt() * 2)
            }
            friendAdapter.setList(mStepBankFriendList)

            // The friend list is re-requested after every info, so slots 2 to 9 refresh whenever
            // the bank info does.
            getStepBankFriendList()

            // Restarts the two-second ticker from the new values.
            updateStepNumber()
        }
    }

    /**
     * Starts the first load and subscribes to STEP_BANK_EVENT. The subscription is tied to this
     * fragment's lifecycle, so it stops with the fragment.
     */
    override fun initData() {
        super.initData()
        getStepBankInfo()

        LiveEventBus.get(STEP_BANK_EVENT, String::class.java).observe(this, Observer {
            when(it) {
                STEP_CONVERT_MONEY_SUCCESS -> {
                    getStepBankInfo()
                }
            }
        })
    }

    /**
     * Every uiModel ends the refresh spinner, including one that carries only a friend list or
     * robot data.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer { uiModel ->
            uiModel?.let {
                requireView().findViewById<SmartRefreshLayout>(R.id.stepRefreshLayout).finishRefresh()
                it.stepBankInfo?.let { stepBankInfo ->
                    showStepBankInfo(stepBankInfo)
                }
                if (it.stepBankFriendList.isNotEmpty()) {
                    // Every friend gets the same addStepNumber, taken from the bank's per-second
                    // friend velocity. The velocity is cut to an integer before doubling, so 1.6
                    // gives 1 and then 2, and no info gives 0.
                    val robotVelocity = (mStepBankInfo?.secondFriendVelocity()?.toInt() ?: 0) * 2
                    // Fills at most eight slots, since two are reserved. With three friends, slots
                    // 2 to 4 are replaced and slots 5 to 9 keep their earlier contents.
                    val max = min(mStepBankFriendList.size - 2, it.stepBankFriendList.size)
                    for (index in 0 until max) {
                        val stepBankFriend = it.stepBankFriendList[index]
                        stepBankFriend.addStepNumber = robotVelocity
                        mStepBankFriendList[index + 2] = stepBankFriend
                    }
                    friendAdapter.setList(mStepBankFriendList)
                }

                // 上次激活助手的时间
                it.stepBankRobot?.let { stepRobot ->
                    lastActiveRobotTime = stepRobot.mss_level_time
                }
            }
        })
    }

    private fun getStepBankInfo() {
        mViewModel.getStepBankInfo()
    }

    private fun getStepBankFriendList() {
        mViewModel.getStepBankFriendList()
    }

    /**
     * Reads the configured ad, with a fallback when none is stored. Only platform 1 is handled:
     * its rewarded video calls stepActivate on reward and shows the error on failure. For any
     * other platform value the method does nothing.
     */
    private fun stepActivate() {
        val stepConfig = MMKVHelper.adConfig?.step_active_walk ?: AdConfigInfo(0, 1, "YOUR_STEP_ACTIVE_WALK_AD_ID")
        // 头条广告
        if (stepConfig.aac_plat == 1) {
            TTRewardVideoHolder.loadAd(stepConfig.aac_ad_id, requireActivity(), {
                mViewModel.stepActivate()
            }, { showError(it) } )
        }
    }

    /**
     * A resting bank only gets a tip. A full bank gets the overflow notice instead of an ad.
     * Otherwise the deposit request is sent after the rewarded video.
     */
    private fun depositStepNumber() {
        if (mStepBankInfo?.isRest() == true) {
            showTip("请先开始生产")
            return
        } else if (mStepBankInfo?.isMaxNumber() == true) {
            showBeyondMaxNumberDialog()
            return
        }

        val stepConfig = MMKVHelper.adConfig?.step_save ?: AdConfigInfo(0, 1, "YOUR_STEP_SAVE_AD_ID")
        // 头条广告
        if (stepConfig.aac_plat == 1) {
            TTRewardVideoHolder.loadAd(stepConfig.aac_ad_id, requireActivity(), {
                mViewModel.depositStepNumber()
            }, { showError(it) } )
        }
    }

    /**
     * Like depositStepNumber, but with no capacity check; the speed-up request is sent only after
     * the reward.
     */
    private fun stepSpeed() {
        if (mStepBankInfo?.isRest() == true) {
            showTip("请先开始生产")
            return
        }

        val stepConfig = MMKVHelper.adConfig?.step_active_speed ?: AdConfigInfo(0, 1, "YOUR_STEP_ACTIVE_SPEED_AD_ID")
        // 头条广告
        if (stepConfig.aac_plat == 1) {
            TTRewardVideoHolder.loadAd(stepConfig.aac_ad_id, requireActivity(), {
                mViewModel.stepSpeed()
            }, { showError(it) } )
        }
    }

    /**
     * Public because ActiveRobotUpgradeListener receives this fragment and calls back here. A
     * robotNumber outside 1 to 5 uses robot 1's ad config, but the original number is still sent
     * to the view model.
     */
    fun activeRobot(robotNumber: Int) {
        val stepConfig = when(robotNumber) {
            1 -> MMKVHelper.adConfig?.step_robot_1 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_1_AD_ID")
            2 -> MMKVHelper.adConfig?.step_robot_2 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_2_AD_ID")
            3 -> MMKVHelper.adConfig?.step_robot_3 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_3_AD_ID")
            4 -> MMKVHelper.adConfig?.step_robot_4 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_4_AD_ID")
            5 -> MMKVHelper.adConfig?.step_robot_5 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_5_AD_ID")
            else ->
                MMKVHelper.adConfig?.step_robot_1 ?: AdConfigInfo(0, 1, "YOUR_STEP_ROBOT_1_AD_ID")
        }
        // 头条广告
        if (stepConfig.aac_plat == 1) {
            TTRewardVideoHolder.loadAd(stepConfig.aac_ad_id, requireActivity(), {
                mViewModel.activeRobot(robotNumber)
            }, { showError(it) } )
        }
    }

    /**
     * There are three gates, checked in order. First the bank must be producing. Second, the robot
     * must be below the level cap: with robotLevelMax 5, level 4 gives 4 + 1 >= 5 and is blocked.
     * Third, the assist_firend_times cooldown in seconds must have passed since
     * lastActiveRobotTime. With a cooldown of 300, a last activation at 1000 and a current time of
     * 1100, the check gives 300 - 100 = 200 and shows a 200-second wait.
     */
    private fun activeRobotDialog(stepBankRobot: StepBankRobot) {
        if (mStepBankInfo?.isRest() == true) {
            showTip("请先开始生产")
            return
        }

        if (stepBankRobot.mss_step_level + 1 >= robotLevelMax) {
            showTip("已达到最高等级")
            return
        }

        val curTime = System.currentTimeMillis() / 1000
        val interval = curTime - lastActiveRobotTime
        val assistFriendTime = MMKVHelper.systemConfig?.assist_firend_times ?: 0L
        val time = assistFriendTime - interval
        if (time <= 0) {
            val dialog = ActiveRobotDialog.newInstance()
            dialog.onRobotUpgradeListener = ActiveRobotUpgradeListener(stepBankRobot, this)
            dialog.show(childFragmentManager, "ActiveRobot")
        } else {
            showTip("${time}S后可重新激活或升级")
        }
    }

    /**
     * Opens the conversion dialog only when loaded info shows a positive step_num, and does
     * nothing while the info is null.
     */
    fun showDepositConvertCashDialog() {
        mStepBankInfo?.let {
            if (it.step_num > BigDecimal.ZERO) {
                DepositConvertMoneyDialog.newInstance().show(childFragmentManager, "depositConvertMoney")
            } else {
                showTip("鸭蛋库存不足")
            }
        }
    }

    private fun showInviteFriendDialog() {
        InviteFriendDialog.newInstance().show(childFragmentManager, "inviteFriend")
    }

    /**
     * Each velocity dialog is an FDialog with its own layout. The view setup is left to a builder
     * listener that receives the dialog, and for the person dialog also this fragment.
     */
    private fun showPersonVelocityDialog() {
        val dialog = FDialog.newInstance().apply {
            options.setTransparent(true)
            options.setLayoutRes(R.layout.dialog_step_person_velocity_info)
            setOnBuilderViewListener(PersonVelocityBuilderViewListener(this, this@StepBankFragment))
        }
        dialog.show(childFragmentManager, "showPersonVelocity")
    }

    private fun showFriendVelocityDialog() {
        val dialog = FDialog.newInstance().apply {
            options.setTransparent(true)
            options.setLayoutRes(R.layout.dialog_step_friend_velocity_info)
            setOnBuilderViewListener(FriendVelocityBuilderViewListener(this))
        }
        dialog.show(childFragmentManager, "showPersonVelocity")
    }

    private fun showBankVelocityDialog() {
        val dialog = FDialog.newInstance().apply {
            options.setTransparent(true)
            options.setLayoutRes(R.layout.dialog_step_bank_velocity_info)
            setOnBuilderViewListener(BankVelocityBuilderViewListener(this))
        }
        dialog.show(childFragmentManager, "showPersonVelocity")
    }

    /**
     * Shown by depositStepNumber when isMaxNumber holds. Its builder listener is given this
     * fragment as well as the dialog.
     */
    private fun showBeyondMaxNumberDialog() {
        val dialog = FDialog.newInstance().apply {
            options.setTransparent(true)
            options.setLayoutRes(R.layout.dialog_common_notice)
            setOnBuilderViewListener(BeyondMaxNumberBuilderViewListener(this, this@StepBankFragment))
        }
        dialog.show(childFragmentManager, "showPersonVelocity")
    }

    /**
     * Cancels the production countdown as well as any earlier speed countdown, so one countdown at
     * a time writes stepActiveText. When it finishes it reloads the info, and showStepBankInfo
     * picks the next state.
     */
    private fun updateSpeedTime(speedTime: Long) {
        stepTimeDownTimer?.cancel()
        speedTimeDownTimer?.cancel()
        speedTimeDownTimer = object : CountDownTimer(speedTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.stepActiveText).text =
                    "加速生产中 ${formatSecondHour(millisUntilFinished)}"
            }

            override fun onFinish() {
                getStepBankInfo()
            }
        }
        speedTimeDownTimer?.start()
    }

    /**
     * Replaces the production countdown. When it ends, the info is reloaded so the idle or next
     * state is shown.
     */
    private fun updateStepTime(stepTime: Long) {
        stepTimeDownTimer?.cancel()
        stepTimeDownTimer = object : CountDownTimer(stepTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.stepActiveText).text =
                    "生产中 ${formatSecondHour(millisUntilFinished)}"
            }

            override fun onFinish() {
                getStepBankInfo()
            }
        }
        stepTimeDownTimer?.start()
    }

    /**
     * The interval is Long.MAX_VALUE, so the timer never really finishes and onFinish is empty. It
     * runs until it is cancelled here, on the next info or in onDestroy.
     */
    private fun updateStepNumber() {
        stepCountDownTimer?.cancel()
        stepCountDownTimer = object : CountDownTimer(Long.MAX_VALUE, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                mStepBankInfo?.let {
                    val doubleVelocity = it.secondTotalVelocity() * BigDecimal(2)
                    // The capacity check uses one tick of velocity. Once it trips, the counter
                    // is pinned at step_volume and further output is counted as overflow instead.
                    if (currentStepNumber + doubleVelocity > it.step_volume) {
                        requireView().findViewById<RRelativeLayout>(R.id.beyondStepNumberLayout).visibility = View.VISIBLE
                        // This is the first tick past capacity. For example, with volume 100,
                        // current 99 and velocity 2, overflow grows by 99 + 4 - 100 = 3 and
                        // current becomes 100. Every later tick then adds 4 more.
                        if (currentStepNumber < it.step_volume) {
                            beyondStepNumber += currentStepNumber + doubleVelocity - it.step_volume
                            currentStepNumber = it.step_volume
                            requireView().findViewById<TextView>(R.id.coinText)
                                .text = currentStepNumber.toInt().toString()
                        } else {
                            beyondStepNumber += doubleVelocity
                        }

                        // The waste message has three spans: white text, the overflow in yellow as
                        // a truncated integer, then white text again.
                        val spannableStringBuilder = SpannableStringBuilder()

                        val span = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                        spannableStringBuilder.append("容量已满,浪费了", CharacterStyle.wrap(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        spannableStringBuilder.append(
                            beyondStepNumber.toInt().toString(),
                            CharacterStyle.wrap(ForegroundColorSpan(Color.parseColor("#FFCF47"))),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        spannableStringBuilder.append("鸭蛋", CharacterStyle.wrap(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                        requireView().findViewById<TextView>(R.id.beyondStepNumberText)
                            .text = spannableStringBuilder
                    } else {
                        // Under capacity, the overflow panel becomes INVISIBLE, which keeps its
                        // space in the layout. For example, a current value of 10 with a
                        // per-second velocity of 2 shows 14.
                        requireView().findViewById<RRelativeLayout>(R.id.beyondStepNumberLayout).visibility = View.INVISIBLE
                        currentStepNumber += doubleVelocity
                        requireView().findViewById<TextView>(R.id.coinText)
                            .text = currentStepNumber.toInt().toString()
                    }
                }
            }

            override fun onFinish() {

            }
        }
        stepCountDownTimer?.start()
    }

    /**
     * The invite pulse is stopped here rather than in onDestroy, because its update listener calls
     * requireView.
     */
    override fun onDestroyView() {
        inviteAnimator?.cancel()
        super.onDestroyView()
    }

    /**
     * Stops the activate pulse and all three timers, whose callbacks also reach the view through
     * requireView.
     */
    override fun onDestroy() {
        cancelScaleAnim()
        stepCountDownTimer?.cancel()
        speedTimeDownTimer?.cancel()
        stepTimeDownTimer?.cancel()
        super.onDestroy()
    }

}
