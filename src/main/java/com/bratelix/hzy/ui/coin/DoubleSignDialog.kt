/*
 * Shows a sign-in reward dialog that neither back press nor outside taps can close. It displays
 * the coins just earned, a seven-day grid of signed days built from the cached user and system
 * config, and optionally a native ad. A countdown keeps the close text disabled until it ends.
 * Tapping the double button notifies onDoubleSignListener and dismisses the dialog. signCoin must
 * be set before initView runs, since it is read only there.
 */
package com.bratelix.hzy.ui.coin

import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.toutiao.TTNativeExpressHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.AdConfigInfo
import kotlinx.android.synthetic.main.dialog_double_sign.*

class DoubleSignDialog : BaseVMDialogFragment() {

    companion object {

        fun newInstance(): DoubleSignDialog {
            return DoubleSignDialog().apply {
                options.apply {
                    setTransparent(true)
                    isCancelable = false
                    isCancelableOutside = false
                    layoutRes = R.layout.dialog_double_sign
                }
            }
        }

    }

    private var countDownTimer: CountDownTimer? = null

    var signCoin = 0

    private val doubleSignAdapter: CoinDoubleSignAdapter by lazy {
        CoinDoubleSignAdapter()
    }

    var onDoubleSignListener: OnDoubleSignListener? = null

    override fun initView() {
        super.initView()
        signCoinText.text = "+$signCoin"
        showSignInfo()
        startCountDown()
        coinSignDoubleText.setOnClickListener {
            // The listener may be null, in which case the dialog just closes.
            onDoubleSignListener?.doubleSign()
            dismiss()
        }
        continueText.setOnClickListener {
            dismiss()
        }
        // Seven columns, one cell per day of the week-long sign cycle.
        coinSignRecyclerView.layoutManager = GridLayoutManager(requireContext(), 7)
        coinSignRecyclerView.adapter = doubleSignAdapter
        val adConfig = MMKVHelper.getAdConfig()
        // Falls back to a default AdConfigInfo when no task_sign config is cached.
        val sign = adConfig?.task_sign ?: AdConfigInfo(0, 1, "YOUR_AD_SLOT_ID")
        // Only platform value 1 loads a native express ad, and any other value leaves the
        // container empty.
        when (sign.aac_plat) {
            1 -> {
                TTNativeExpressHolder.loadAd(
                    sign.aac_ad_id,
                    activity = requireActivity(),
                    container = nativeExpressContainer,
                    width = 280f,
                    height = 200f,
                    success = {},
                    failed = {})

            }
        }
    }

    // Returns early, leaving the text and grid unfilled, when either the system config or the user
    // info is missing.
    private fun showSignInfo() {
        // 后台配置信息
        val systemConfig = MMKVHelper.getSystemConfig() ?: return
        val user = MMKVHelper.getUserInfo() ?: return
        // 已连续签到天数
        val continuousSignDay = user.continuousSignDay
        val coinList = systemConfig.coin_sign.split(",").toMutableList()
        val sevenDayAward = systemConfig.coinSignSevenDayAward
        continuousSignDayText.text = "已连续签到${continuousSignDay}天"
        // Hidden when the user has no current streak.
        continuousSignSevenDayText.visibility =
            if (continuousSignDay != 0) View.VISIBLE else View.GONE
        if (systemConfig.show_sign_dialog == 1) {
            continuousSignSevenDayText.text = "连续7天双倍签到领${sevenDayAward}元"
        } else {
            // With continuousSignDay 9, 9 % 7 = 2 picks the third entry of the comma-separated
            // coin_sign list, so this assumes at least seven entries.
            continuousSignSevenDayText.text = "明日签到可得${coinList[continuousSignDay % 7]}金币"
        }
        val doubleSignList = ArrayList<CoinSignDay>()
        // Days before the streak count are marked signed, the streak day itself follows
        // isTodaySign, and later days stay unsigned. With 3, days 1-2 are signed, day 3 follows
        // isTodaySign and days 4-7 are not; any value above 7 marks all seven days.
        for (i in 1..7) {
            val coinSignDay = CoinSignDay(i)
            if (i == continuousSignDay) {
                coinSignDay.isSign = user.isTodaySign
            }
            if (i < continuousSignDay) {
                coinSignDay.isSign = true
            }
            doubleSignList.add(coinSignDay)
        }
        doubleSignAdapter.setList(doubleSignList)
    }

    private fun startCountDown() {
        // Cancels any earlier timer so a restart never leaves two running.
        countDownTimer?.cancel()
        continueText.isEnabled = false
        countDownTimer = object : CountDownTimer(
            (MMKVHelper.getSystemConfig()?.coin_sign_timeout ?: 3) * 1000L,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds one so the shown seconds round up: 2400 ms left shows 3.
                continueText.text = "${millisUntilFinished / 1000 + 1}秒后可关闭"
            }

            override fun onFinish() {
                continueText.isEnabled = true
                continueText.text = "我知道了"
            }

        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // Releases the ad holder and stops the timer so no tick updates views after the dialog is
        // destroyed.
        TTNativeExpressHolder.onDestroy()
        countDownTimer?.cancel()
        super.onDestroy()
    }

    interface OnDoubleSignListener {
        fun doubleSign()
    }


}
