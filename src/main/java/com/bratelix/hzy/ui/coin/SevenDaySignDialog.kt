/*
 * Shows a non-cancellable seven-day sign-in dialog: it asks its view model for progress, draws up
 * to four goal rows, and lets the user claim a reward once every goal is met. initView starts the
 * request, and startObserve listens to the view model's uiState. When sign info arrives, it is
 * stored in mSevenDaySignInfo and drawn by showSevenDaySignInfo. When a reward result arrives, the
 * dialog closes. Tapping a goal row also closes the dialog and posts a name on a LiveEventBus
 * channel, so other screens can navigate.
 */
package com.bratelix.hzy.ui.coin

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.SevenDaySignInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView

class SevenDaySignDialog : BaseVMDialogFragment() {
    /**
     * viewModels() scopes this view model to the dialog fragment itself.
     */
    private val sevenDaySignViewModel: SevenDaySignViewModel by viewModels()

    /**
     * Holds the latest sign info from uiState. It is null until the first response, and while it
     * is null showSevenDaySignInfo draws nothing.
     */
    private var mSevenDaySignInfo: SevenDaySignInfo? = null
    override fun initView() {
        super.initView()
        // Starts the sign-info request as soon as the view is set up; the answer comes back
        // through uiState.
        initData()
    }

    private fun initData() {
        getSevenDaySignInfo()
    }

    companion object {
        fun newInstance(): SevenDaySignDialog {
            val bannerDialog = SevenDaySignDialog()
            // Sets up the instance before a caller shows it: the dialog_seven_day_sign layout, a
            // transparent window, and cancelable and cancelable-outside both turned off.
            bannerDialog.options
                .setTransparent(true)
                .setCancelable(false)
                .setCancelableOutside(false)
                .setLayoutRes(R.layout.dialog_seven_day_sign)
            return bannerDialog
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Request state goes to the observer inherited from the base class.
        sevenDaySignViewModel.mRequestState.observe(this, observer)
        sevenDaySignViewModel.uiState.observe(this) { model ->
            model?.let {
                // A model can carry both fields. The info is drawn first, and a reward result in
                // the same model then closes the dialog.
                model.sevenDaySignInfo?.let {
                    mSevenDaySignInfo = it
                    showSevenDaySignInfo()
                }

                // A reward result closes the dialog without reading its contents.
                model.sevenDaySignReward?.let {

                    dismiss()


                }


            }
        }
    }

    private fun showSevenDaySignInfo() {
        mSevenDaySignInfo?.let {
            // A row shows only when its target is above 0. The title shows progress as
            // current/target, so sign 3 with coin_sign_dub 7 reads (3/7).
            if (it.coin_sign_dub > 0) {
                requireView().findViewById<LinearLayout>(R.id.signDoubleLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.signDoubleTitleText).text =
                    "双倍签到" + "(" + it.sign + "/" + it.coin_sign_dub + ")"
                requireView().findViewById<TextView>(R.id.signDoubleDescText).text =
                    "双倍签到" + it.coin_sign_dub + "天"
            } else {
                requireView().findViewById<LinearLayout>(R.id.signDoubleLayout).visibility =
                    View.GONE
            }
            if (it.coin_sign_task > 0) {
                requireView().findViewById<LinearLayout>(R.id.signTaskLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.signTaskTitleText).text =
                    "悬赏任务" + "(" + "" + it.task + "/" + it.coin_sign_task + ")"
                requireView().findViewById<TextView>(R.id.signTaskDescText).text =
                    "七天完成" + it.coin_sign_task + "个悬赏任务"
                // Closes the dialog and posts "tabTaskMain" on "mainEvent" for whichever listener
                // switches tabs.
                requireView().findViewById<LinearLayout>(R.id.signTaskLayout).setOnClickListener {
                    dismiss()
                    LiveEventBus.get<String>("mainEvent").post("tabTaskMain")

                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.signTaskLayout).visibility =
                    View.GONE
            }
            if (it.coin_sign_step > 0) {
                requireView().findViewById<LinearLayout>(R.id.signStepLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.signStepTitleText).text =
                    "取款机启动次数" + "(" + "" + it.step + "/" + it.coin_sign_step + ")"
                requireView().findViewById<TextView>(R.id.signStepDescText).text =
                    "连续7天取款机总启动" + it.coin_sign_step + "次"
                requireView().findViewById<LinearLayout>(R.id.signStepLayout).setOnClickListener {
                    dismiss()
                    // Same pattern as the task row, posting "tabStepBank" instead.
                    LiveEventBus.get<String>("mainEvent").post("tabStepBank")

                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.signStepLayout).visibility =
                    View.GONE
            }
            if (it.coin_sign_share > 0) {
                requireView().findViewById<LinearLayout>(R.id.signInviteFriendLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.signInviteFriendTitleText).text =
                    "今日内邀请有效好友" + "(" + "" + it.share + "/" + it.coin_sign_share + ")"
                requireView().findViewById<TextView>(R.id.signInviteFriendDescText).text =
                    "有效好友=成功完成悬赏任务"
                requireView().findViewById<LinearLayout>(R.id.signInviteFriendLayout)
                    .setOnClickListener {
                        dismiss()
                        // Unlike the other rows, this one posts to the "coinTaskCenterEvent"
                        // channel.
                        LiveEventBus.get<String>("coinTaskCenterEvent").post("inviteFriend")

                    }
            } else {
                requireView().findViewById<LinearLayout>(R.id.signInviteFriendLayout).visibility =
                    View.GONE
            }

            // The award can be claimed only when all shown sign-in goals are reached
            val isReceiveAward =
                (it.sign >= it.coin_sign_dub)
                    .and((it.task >= it.coin_sign_task)
                    .and((it.step >= it.coin_sign_step)
                    .and((it.share >= it.coin_sign_share))))
                    .and(it.coin_sign_dub != 0 || it.coin_sign_task != 0 ||
                        it.coin_sign_step != 0 || it.coin_sign_share != 0)
            // The award needs every count to reach at least its target, with at least one target
            // nonzero. For example, sign 7/7, task 3/3, step 50/50 and share 1/1 allow the claim,
            // as does a count above its target. A target of 0 hides that goal's row and counts
            // as reached.
            if (isReceiveAward) {
                // If systemConfig is null, the button keeps its layout text even though the award
                // can be claimed.
                MMKVHelper.systemConfig?.let { systemConfig ->
                    requireView().findViewById<RTextView>(R.id.commitText).text =
                        "领取" + systemConfig.coinSignSevenDayAward + "奖励"
                }
            } else {
                requireView().findViewById<RTextView>(R.id.commitText).text =
                    "任务未完成,无法领取奖励"
            }

            // The listener captures isReceiveAward from this render, and each new sign info
            // replaces it. Claiming only sends the request; the dialog closes later, when the
            // reward comes back through uiState. If the goals are unmet, the tap just closes the
            // dialog.
            requireView().findViewById<RTextView>(R.id.commitText).setOnClickListener {
                if (isReceiveAward) {
                    receiveSevenDaySignAward()
                } else {
                    dismiss()
                }

            }
        }
    }

    private fun getSevenDaySignInfo() {
        // Results land in uiState.sevenDaySignInfo.
        sevenDaySignViewModel.getSevenDaySignInfo()
    }


    private fun receiveSevenDaySignAward() {
        // Results land in uiState.sevenDaySignReward.
        sevenDaySignViewModel.receiveSevenDaySignAward()

    }


}
