/*
 * Shows the sign-in guide dialog. newInstance stores the streak length in a companion field and
 * sets the dialog options; initView later reads that field to fill the subtitle and to build seven
 * CoinSignDay items for the grid. A click on any grid item dismisses the dialog and posts
 * tabCoinTask on the mainEvent bus. The list is built only when both user info and system config
 * are cached.
 */
package com.bratelix.hzy.ui.coin

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView

/**
 * Describe 金币签到引导的弹框
 */
class CoinSignGuideDialog : BaseVMDialogFragment() {

    private val coinSignGuideAdapter by lazy { CoinSignGuideAdapter() }

    override fun initView() {
        super.initView()
        view!!.findViewById<ImageView>(R.id.closeImage).setOnClickListener {
            dismiss()
        }
        MMKVHelper.systemConfig?.let { systemConfig ->
            view!!.findViewById<TextView>(R.id.titleText)
                .text = "连续7天双倍签到领${systemConfig.coinSignSevenDayAward}元"
        }
        // Reads the shared companion value, so it reflects the latest newInstance call, even one
        // made for another dialog instance.
        view!!.findViewById<RTextView>(R.id.subTitleText).text = "您已连续签到${mContinuation}天"
        view!!.findViewById<RecyclerView>(R.id.coinSignGuideRecyclerView).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = coinSignGuideAdapter.apply {
                setOnItemClickListener { _, _, _ ->
                    // 去赚金币
                    dismiss()
                    LiveEventBus.get<String>("mainEvent").post("tabCoinTask")
                }
            }
        }
        initData()
    }

    // 初始化签到信息
    private fun initData() {
        // 是否双倍领取
        val userInfo = MMKVHelper.userInfo
        // Without user info the grid stays empty, because needDouble comes from it.
        userInfo ?: return
        MMKVHelper.systemConfig?.let { systemConfig ->
            mutableListOf<CoinSignDay>().run {
                // 1到7天的数据，第6、7个位置交换显示第7天和第6天
                for (signDay in 1..7) {
                    // Slot 6 holds the day-7 reward card and slot 7 holds day 6, so the list order
                    // is days 1, 2, 3, 4, 5, 7, 6.
                    if (signDay == 6) { // 给出7天连续签到的红包
                        add(CoinSignDay(7, redPacketReward = systemConfig.coinSignSevenDayAward))
                    } else if (signDay == 7) { // 第6天的签到
                        // Day 6 counts as signed once the streak reaches 6; for example, a streak
                        // of 7 still marks day 6 signed and passes needDouble.
                        if (mContinuation >= 6) {
                            add(CoinSignDay(6, true, userInfo.needDouble()))
                        } else {
                            add(CoinSignDay(6))
                        }
                    } else {
                        // 连续签到天数之前，已经签到
                        if (signDay < mContinuation) {
                            add(CoinSignDay(signDay, true))
                        } else if (signDay == mContinuation) {
                            // 最后签到的一天，如果双倍领取，背景也有变化
                            add(CoinSignDay(signDay, true, userInfo.needDouble()))
                        } else { // 还未签到的天数
                            add(CoinSignDay(signDay))
                        }
                    }
                }
                // setList replaces any earlier items, so running initView again does not duplicate
                // rows.
                coinSignGuideAdapter.setList(this)
            }
        }
    }


    // 连续签到天数、静态变量、伴随该类直到app进程被杀
    companion object {

        /**
         * At the default 0 every day is unsigned, since no signDay is at or below 0 and day 6
         * needs a streak of at least 6.
         */
        var mContinuation = 0

        fun newInstance(continuation: Int = 0): CoinSignGuideDialog {
            val coinSignGuideDialog = CoinSignGuideDialog()
            mContinuation = continuation
            coinSignGuideDialog.options.transparent = true
            coinSignGuideDialog.options.cancelable = false
            coinSignGuideDialog.options.cancelableOutside = false
            coinSignGuideDialog.options.layoutRes = R.layout.dialog_coin_sign_guide
            return coinSignGuideDialog
        }

    }

}
