/*
 * Runs WeChat login and receives WeChat's callbacks for login and sharing. weChatLogin sends a
 * SendAuth request. WeChat then opens this activity, and initData passes its intent to the SDK,
 * which calls onResp. On a successful login, the auth code goes to
 * WeChatViewModel.authorizationLogin. startObserve watches uiState and posts the user info, or
 * null on error, to WE_CHAT_INFO, then finishes. Every login failure or cancel posts null to that
 * key, so a listener always gets one answer.
 */
package com.bratelix.hzy.wxapi

import android.content.Context
import android.content.Intent

import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.BaseApplication
import com.bratelix.hzy.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : BaseVMActivity<WeChatViewModel>(), IWXAPIEventHandler {

    companion object{
        const val WE_CHAT_INFO = "weChatInfo"

        const val SHARE_SUCCESS = "share_success"

        /**
         * Each failure branch here, including the second lambda given to getIWeChatApi, shows a
         * toast and posts null to WE_CHAT_INFO.
         */
        fun weChatLogin(context: Context) {
            BaseApplication.getIWeChatApi({
                if (!it.isWXAppInstalled) {
                    context.toast("未安装微信客户端,请安装微信客户端后再进行分享。")
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                    return@getIWeChatApi
                }
                val sendAuth = SendAuth.Req()
                sendAuth.scope = "snsapi_userinfo"
                sendAuth.state = "app_hby"
                // When sendReq returns false, WeChat never opens, so no onResp will follow and the
                // failure has to be posted here.
                if (!it.sendReq(sendAuth)) {
                    context.toast("调起微信失败")
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                }
            }, {
                context.toast("调起微信失败")
                LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
            })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wechat_entry
    }

    override fun initData() {
        super.initData()
        BaseApplication.getIWeChatApi({
            it.handleIntent(intent, this@WXEntryActivity)
        })
    }

    /**
     * setIntent must come before initData, because handleIntent reads the activity's current
     * intent and would otherwise parse the one that first started it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
    }

    override fun startObserve() {
        super.startObserve()
        // showError is checked before getWXUserInfo, and both branches finish the activity after
        // posting.
        mViewModel.uiState.observe(this, {
            it?.apply {
                this.showError?.let {
                    toast(it)
                    finish()
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                }

                this.getWXUserInfo?.let {
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(it)
                    finish()
                }
            }
        })
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            when (resp.errCode) {
                // Only the code is passed on here and the activity stays open until uiState
                // reports user info or an error.
                BaseResp.ErrCode.ERR_OK -> mViewModel.authorizationLogin((resp as SendAuth.Resp).code)
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    toast("取消授权")
                    finish()
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    toast("拒绝授权")
                    finish()
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                }
                else -> {
                    toast("取消授权")
                    finish()
                    LiveEventBus.get<Any>(WE_CHAT_INFO).post(null)
                }
            }
        }else if(resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    LiveEventBus.get<Boolean>(SHARE_SUCCESS).post(true)
                    finish()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    finish()
                }
                BaseResp.ErrCode.ERR_SENT_FAILED -> {
                    finish()
                }
                else -> {
                    finish()
                }
            }
        }
    }
}
