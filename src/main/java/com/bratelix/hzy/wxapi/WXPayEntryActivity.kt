/*
 * Starts WeChat Pay and shows the payment result page. weChatPay sends the PayReq and posts false
 * to WE_CHAT_PAY_SUCCESS if WeChat is missing or the request cannot be sent. Otherwise WeChat
 * opens this activity, and initData passes the intent to the SDK, which calls onResp. onResp sets
 * the result text and image and posts true or false to the same key. Unlike the login activity,
 * this one does not finish on a result. The user leaves through the toolbar navigation or the back
 * text.
 */
package com.bratelix.hzy.wxapi

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.BaseApplication
import com.bratelix.hzy.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    companion object {
        const val WE_CHAT_PAY_SUCCESS = "weChatPaySuccess"

        fun weChatPay(context: Context, payReq: PayReq) {
            BaseApplication.getIWeChatApi({
                if (!it.isWXAppInstalled) {
                    context.toast("未安装微信客户端,请安装微信客户端后再进行支付。")
                    LiveEventBus.get<Boolean>(WE_CHAT_PAY_SUCCESS).post(false)
                    return@getIWeChatApi
                }
                // A false return means WeChat was not opened, so no payment response will reach
                // onResp and false is posted at once.
                if (!it.sendReq(payReq)) {
                    context.toast("微信支付失败")
                    LiveEventBus.get<Boolean>(WE_CHAT_PAY_SUCCESS).post(false)
                }
            }, {
                context.toast("微信支付失败")
                LiveEventBus.get<Boolean>(WE_CHAT_PAY_SUCCESS).post(false)
            })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wechat_pay
    }

    override fun initView() {
        mImmersionBar.fitsSystemWindows(true)
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .init()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.setBackgroundColor(getCompatColor(R.color.white))
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "支付结果"
        findViewById<RTextView>(R.id.backText).setOnClickListener {
            finish()
        }
    }

    /**
     * handleIntent hands the launch intent to the SDK, which calls onResp on this activity with
     * the payment response.
     */
    override fun initData() {
        BaseApplication.getIWeChatApi({
            it.handleIntent(intent, this@WXPayEntryActivity)
        })
    }

    /**
     * setIntent comes before initData so handleIntent parses the new payment intent, not the old
     * one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        // A null response or a response of another type changes nothing, so the page keeps its
        // layout defaults and nothing is posted.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 is success. Any other code, including a user cancel, shows the
            // failure state and posts false.
            if (resp.errCode == 0) {
                findViewById<TextView>(R.id.payResultText).text = "支付成功"
                findViewById<ImageView>(R.id.payResultImage)
                    .setImageResource(R.mipmap.ic_pay_success)
                LiveEventBus.get<Boolean>(WE_CHAT_PAY_SUCCESS).post(true)
            } else {
                findViewById<TextView>(R.id.payResultText).text = "支付失败"
                findViewById<ImageView>(R.id.payResultImage)
                    .setImageResource(R.mipmap.ic_pay_fail)
                LiveEventBus.get<Boolean>(WE_CHAT_PAY_SUCCESS).post(false)
            }
        }
    }
}
