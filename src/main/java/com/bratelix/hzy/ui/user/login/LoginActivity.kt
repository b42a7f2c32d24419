/*
 * Lets the user sign in either by phone number and password or through WeChat, and swaps between
 * the two login panels. The starting mode comes from the stored system config, and a link toggles
 * it afterwards; `loginType` is the shared state that both the panel switching and the click
 * handler read. The phone path checks the inputs and passes trimmed values to the view model. The
 * WeChat path shows a loading dialog and starts `WXEntryActivity`, and the result comes back on
 * the "weChatInfo" LiveEventBus channel, which forwards it to the view model. The view model's
 * `uiState` hides the loading dialog, and on success the activity starts the chat connection and
 * opens `MainActivity`.
 */
package com.bratelix.hzy.ui.user.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bratelix.core.ext.isPassword
import com.bratelix.core.ext.isPhoneNumber
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.base.WebViewActivity
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.main.MainActivity
import com.bratelix.hzy.wxapi.WXEntryActivity
import com.bratelix.hzy.wxapi.WXUserInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView

class LoginActivity : BaseVMActivity<LoginViewModel>() {
    companion object {
        // 手机号登录
        const val LOGIN_PHONE = "phoneLogin"

        // 微信号登录
        const val LOGIN_WE_CHAT = "weChatLogin"

        const val CHANNEL_USER_ID = ""
    }

    // 默认微信登录
    private var loginType: String = LOGIN_WE_CHAT

    override fun setLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        // Assigned before `super.initView()`, so any use of `isShowDialog` inside that call
        // already sees false.
        super.isShowDialog = false
        super.initView()
        // 状态栏透明黑色字体
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true, 0.2f).init()
        // This label fits WeChat mode, which stays in force when no system config is stored,
        // because `loginType` keeps its WeChat default.
        findViewById<TextView>(R.id.otherLoginWayText).text = "使用手机号登录"
        findViewById<RLinearLayout>(R.id.weChatLoginLayout).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.phoneLoginText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.otherLoginWayText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.agreementText).setOnClickListener(onClickListener)

        val systemConfig = MMKVHelper.getSystemConfig()
        systemConfig?.let {
            // Only `phone_login == 1` selects phone mode; any other value falls back to WeChat and
            // hides the mode-switch link.
            if (it.phone_login == 1) {
                // 默认手机号登录
                loginType = LOGIN_PHONE
                findViewById<RLinearLayout>(R.id.weChatLoginLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.phoneLoginLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.otherLoginWayText).visibility = View.VISIBLE
                findViewById<TextView>(R.id.otherLoginWayText).text = "使用微信登录"
            } else {
                // 默认微信登录
                loginType = LOGIN_WE_CHAT
                findViewById<RLinearLayout>(R.id.weChatLoginLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.phoneLoginLayout).visibility = View.GONE
                findViewById<TextView>(R.id.otherLoginWayText).visibility = View.GONE
                findViewById<TextView>(R.id.otherLoginWayText).text = "使用手机号登录"
            }
        }
    }

    override fun initData() {
        super.initData()

        MMKVHelper.setChannelUserId(CHANNEL_USER_ID)

        // The observer is bound to this activity's lifecycle. A null payload only hides the dialog
        // shown by `weChatLogin()`, while user info goes on to the view model.
        LiveEventBus.get("weChatInfo", WXUserInfo::class.java).observe(this) {
            if (it != null) {
                mViewModel.weChatLogin(it)
            } else {
                hideLoading()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()

        // Both outcomes hide the loading dialog, but only `loginSuccess == true` navigates away; a
        // null state is ignored.
        mViewModel.uiState.observe(this) {
            if (it != null) {
                if (it.loginSuccess) {
                    hideLoading()
                    loginSuccess()
                } else {
                    hideLoading()
                }
            }
        }
    }

    // 登录成功
    private fun loginSuccess() {
        toMain()
    }

    // 跳转主页
    private fun toMain() {
        // The chat connection starts before `MainActivity` launches, and `finish()` drops this
        // screen from the back stack.
        ChatHelper.startConnect()
        startActivity(Intent(this, MainActivity::class.java))
        this.finish()
    }

    /**
     * `loginType` is flipped first and both visibilities are derived from the new value. Starting
     * from WeChat, for example, it becomes phone, the WeChat layout goes GONE, the phone layout
     * becomes VISIBLE and the link offers WeChat. The link's own visibility is left as it was.
     */
    private fun changeLoginType() {
        when (loginType) {
            LOGIN_WE_CHAT -> {
                loginType = LOGIN_PHONE
                findViewById<RLinearLayout>(R.id.weChatLoginLayout).visibility =
                    if (loginType == LOGIN_WE_CHAT) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.phoneLoginLayout).visibility =
                    if (loginType == LOGIN_PHONE) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.otherLoginWayText).text = "使用微信登录"
            }

            LOGIN_PHONE -> {
                loginType = LOGIN_WE_CHAT
                findViewById<RLinearLayout>(R.id.weChatLoginLayout).visibility =
                    if (loginType == LOGIN_WE_CHAT) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.phoneLoginLayout).visibility =
                    if (loginType == LOGIN_PHONE) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.otherLoginWayText).text = "使用手机号登录"
            }
        }
    }

    private fun login() {
        when (loginType) {
            LOGIN_PHONE -> {
                // 手机号登录
                if (!findViewById<EditText>(R.id.phoneEdit).isPhoneNumber()) {
                    toast("请输入正确的手机号码")
                } else if (!findViewById<EditText>(R.id.passwordEdit).isPassword()) {
                    toast("请输入6-16位的密码")
                } else {
                    mViewModel.phoneLogin(
                        findViewById<EditText>(R.id.phoneEdit).toTrim(),
                        findViewById<EditText>(R.id.passwordEdit).toTrim(),
                    )
                }
            }

            LOGIN_WE_CHAT -> {
                // 微信号登录
                weChatLogin()
            }
        }
    }

    private fun weChatLogin() {
        // This loading dialog is dismissed later by the "weChatInfo" observer or by the `uiState`
        // observer.
        showLoading("微信登录中...")
        WXEntryActivity.weChatLogin(this)
    }

    /**
     * Both `phoneLoginText` and `weChatLoginLayout` call `login()`, which branches on `loginType`
     * rather than on the view that was clicked.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.phoneLoginText -> login()
            R.id.weChatLoginLayout -> login()
            R.id.otherLoginWayText -> changeLoginType()
            // Opens the terms page in `WebViewActivity`, passing the title and the agreement URL
            // as the "title" and "url" extras.
            R.id.agreementText -> startActivity(
                Intent(this, WebViewActivity::class.java)
                    .putExtra("title", "服务条款")
                    .putExtra("url", HttpConstant.appAgreementUrl)
            )
        }
    }
}
