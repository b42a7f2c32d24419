/*
 * Displays the cached user's coin balance and its yuan value, and lets the user redeem it. The
 * conversion button sends the cached balance to MyCoinViewModel, and startObserve watches that
 * view model's uiState. A non-null conversion result sets the cached balance to zero, stores the
 * user back in MMKVHelper and closes the screen.
 */
package com.bratelix.hzy.ui.coin

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.coinConversionYuan
import com.ruffian.library.widget.RTextView

import java.math.BigDecimal

/**
 * 我的金币页面
 */
class MyCoinActivity : BaseVMActivity<MyCoinViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_my_coin

    override fun initView() {
        super.initView()
        // Makes the status bar transparent with dark icons and registers the toolbar as the title
        // bar, so ImmersionBar offsets it below the status bar.
        with(mImmersionBar) {
            fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .titleBar(findViewById<Toolbar>(R.id.toolbar))
                .init()
        }
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
            setBackgroundColor(getCompatColor(R.color.transparent))
        }
        findViewById<TextView>(R.id.toolbarTitle).apply {
            text = "我的金币"
        }
        findViewById<RTextView>(R.id.conversionText).setOnClickListener {
           coinConversion()
        }
        // With no cached user, both texts keep their layout defaults.
        MMKVHelper.userInfo?.let { user ->
            findViewById<TextView>(R.id.coinText).apply {
                text = user.cuc_coin.toString()
            }
            findViewById<TextView>(R.id.convertibleMoneyText).apply {
                text = user.cuc_coin.coinConversionYuan().toString()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            uiState.observe(this@MyCoinActivity) {
                it?.let { state ->
                    state.coinConversion?.let {
                        // Only a non-null result is checked; the balance is set to zero locally
                        // rather than read from the response.
                        MMKVHelper.userInfo?.let { user ->
                            showTip("兑换成功!")
                            user.cuc_coin = BigDecimal.ZERO
                            MMKVHelper.userInfo = user
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * 金币兑换
     */
    private fun coinConversion() {
        MMKVHelper.userInfo?.let {
            // toLong drops the fraction of the BigDecimal balance, so a balance of 12.7 is sent as
            // 12.
            mViewModel.coinConversion(it.cuc_coin.toLong())
        }
    }
}
