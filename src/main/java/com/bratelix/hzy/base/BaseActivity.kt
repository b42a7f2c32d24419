/*
 * Base activity that sets the subclass layout, starts push, styles the status bar, watches network
 * changes and looks for share codes on the clipboard, then hands control to open hooks. onCreate
 * runs initStatusBar, initView, startObserve and initData in that order. Each onResume registers
 * the legacy connectivity receiver and scans the clipboard; a code found there goes to
 * ShareViewModel, and its uiState opens a dialog. Coroutines launched through the MainScope
 * delegation are cancelled in onDestroy.
 */
package com.bratelix.hzy.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.bratelix.core.ext.getClipboardManager
import com.bratelix.core.ext.hideKeyboard
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.network.NetworkChangeReceiver
import com.bratelix.hzy.ui.dialog.LoadingDialog
import com.bratelix.hzy.ui.share.ShareViewModel
import com.bratelix.hzy.ui.share.TaskParseShareCodeDialog
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.message.PushAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    //状态栏管理类
    lateinit var mImmersionBar: ImmersionBar
    //加载对话框
    private var loadingDialog: LoadingDialog? = null
    //网络状态监听
    private lateinit var mNetworkChangeReceiver: NetworkChangeReceiver
    //网络状态接收广播过滤器
    private val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    //剪切板能力
    val mClipboardManager: ClipboardManager? by lazy { getClipboardManager() }

    /**
     * Scoped to this activity, so each activity observes its own share-code state.
     */
    private val shareViewModel: ShareViewModel by viewModels()

    /**
     * 是否显示执行任务对话框
     * 默认：true
     */
    var isShowDialog: Boolean = true

    protected abstract fun setLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before every hook, so initView can already find views from the layout returned by
        // setLayoutId.
        setContentView(setLayoutId())
        //初始化推送
        PushAgent.getInstance(this).onAppStart()
        //网络变化监听
        LiveEventBus.get("networkChange", Boolean::class.java).observe(this) {
            // Any non-null event, true or false, triggers a check; the state read is
            // MMKVHelper.hasNetwork, not the event value.
            it?.apply {
                checkNetwork()
            }
        }
        // startObserve reads isShowDialog after initStatusBar and initView, so a subclass must set
        // it in an initializer or in one of those hooks to skip the observer.
        initStatusBar()
        initView()
        startObserve()
        initData()
    }

    private fun checkNetwork() {
        if (MMKVHelper.hasNetwork) doReConnected() else doNotNetwork()
    }

    /**
     * 初始化View
     */
    open fun initView() {}

    /**
     * 初始化监听
     */
    private fun startObserve() {
        if (isShowDialog) {
            shareViewModel.uiState.observe(this) {
                it?.apply {
                    // Codes shared by the current user are ignored; the dialog opens only for
                    // another user's code.
                    if (parseShareCode != null && parseShareCode.u_id != MMKVHelper.userId) {
                        TaskParseShareCodeDialog.newInstance(parseShareCode)
                            .show(supportFragmentManager, "taskParseShareCode")
                    }
                }
            }
        }
    }

    /**
     *注册剪切板事件
     */
    private fun registerClipEvents() {
        if (isShowDialog) {
            mClipboardManager?.apply {
                if (hasPrimaryClip()) {
                    primaryClip?.apply {
                        val item: ClipData.Item = getItemAt(0)
                        val clipText: CharSequence? = item.text
                        if (itemCount > 0 && clipText != null && clipText.isNotEmpty()) {
                            val copyString = clipText.toString()
                            // The code is the text between the first 【 and the first 】, e.g.
                            // "ab【XYZ】c" gives start 3, end 6 and "XYZ".
                            if (copyString.contains("【") && copyString.contains("】")) {
                                //从剪切板获取到的信息进行分析
                                val start = clipText.indexOf("【") + 1
                                val end = clipText.indexOf("】")
                                // When 】 comes before 【, e.g. "】x【", start is 3 and end is 0, so
                                // nothing is parsed.
                                if (end >= start) {
                                    val parseShareCode = clipText.subSequence(start, end).toString()
                                    if (parseShareCode.isNotEmpty()) {
                                        shareViewModel.parseShareCode(parseShareCode)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化状态栏
     */
    open fun initStatusBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.apply {
            //默认状态栏字体颜色为黑色
            fitsSystemWindows(true).transparentStatusBar()
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init()
        }
    }

    /**
     * 返回网络状态
     */
    open fun doReConnected() {}

    /**
     * 没有网络
     */
    open fun doNotNetwork() {}

    open fun initData() {}

    /**
     * 注册网络监听
     */
    private fun registerNetworkChangeReceiver() {
        // The receiver is registered only below Android N; checkNetwork right after reports the
        // current state on every resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mNetworkChangeReceiver = NetworkChangeReceiver()
            registerReceiver(mNetworkChangeReceiver, filter)
            checkNetwork()
        }
    }

    /**
     * 注销网络监听
     */
    private fun unregisterNetworkChangeReceiver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // mNetworkChangeReceiver is lateinit and set only under the same version check, so
            // this guard keeps it from being read uninitialized.
            unregisterReceiver(mNetworkChangeReceiver)
        }
    }

    override fun onResume() {
        // Runs on every return to the foreground, so the clipboard is parsed again each time.
        registerNetworkChangeReceiver()
        //onResume 前台显示了直接执行获取剪切板事件
        registerClipEvents()
        super.onResume()
    }

    override fun onPause() {
        unregisterNetworkChangeReceiver()
        super.onPause()
    }


    /**
     * 展示错误信息
     */
    open fun showError(msg: String) {
        // Empty messages show no toast, so callers may pass blank errors freely.
        if (msg.isNotEmpty()) {
            toast(msg)
        }
    }

    /**
     * 展示toast
     */
    open fun showTip(tip: String) {
        if (tip.isNotEmpty()) {
            toast(tip)
        }
    }

    /**
     * 隐藏加载中...
     */
    open fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * 弹出加载中...
     */
    open fun showLoading(loadingMessage: String = "") {
        // Dismissing the old dialog first keeps at most one loading dialog tracked in
        // loadingDialog.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog.newInstance(loadingMessage)
        loadingDialog?.show(supportFragmentManager, "activityLoading")
    }

    /**
     * 重新登录
     */
    open fun reLogin() {
        showTip("登录已过期,请重新登录")
        // Session data is cleared before the login screen opens.
        MMKVHelper.logout()
        toLogin()
    }

    /**
     * 跳转到登录
     */
    protected fun toLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task removes every activity behind the login screen, so back cannot return
        // to a logged-out page.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Cancels the MainScope job, stopping coroutines launched on this activity.
        cancel()
        super.onDestroy()
    }

    override fun finish() {
        // The guard keeps a second finish call, such as after toLogin, from hiding the keyboard
        // and finishing again.
        if (!isFinishing) {
            hideKeyboard()
            super.finish()
        }
    }
}
