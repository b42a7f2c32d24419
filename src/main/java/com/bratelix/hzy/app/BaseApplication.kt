/*
 * Sets up app-wide libraries in two phases. The instance initializer sets static defaults (refresh
 * header and footer creators, LoadSir state callbacks, JS bridge handlers), and needs no context.
 * Then, after attachBaseContext has installed MultiDex, onCreate sets up storage, networking,
 * WeChat, crash reporting, chat, OpenInstall, Umeng and the ad SDKs in a fixed order. The
 * companion object keeps the application context and the WeChat API for other code to read.
 * context is assigned first in onCreate because isMainProcess, reached through initOpenInstall,
 * reads it.
 */
package com.bratelix.hzy.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.multidex.MultiDex
import com.bun.miitmdid.core.JLibrary
import com.duoyou.ad.openapi.DyAdApi
import com.fm.openinstall.OpenInstall
import com.bratelix.core.ext.getActivityManager
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.ad.MiitHelper
import com.bratelix.hzy.ad.toutiao.TTManager
import com.bratelix.hzy.base.jsbridge.CompleteReadTimeBridgeHandler
import com.bratelix.hzy.base.jsbridge.FriendDetailBridgeHandler
import com.bratelix.hzy.base.jsbridge.InviteFriendBridgeHandler
import com.bratelix.hzy.base.jsbridge.RankBridgeHandler
import com.bratelix.hzy.base.loadsir.EmptyCallback
import com.bratelix.hzy.base.loadsir.LoadingCallback
import com.bratelix.hzy.base.loadsir.TimeoutCallback
import com.bratelix.hzy.network.NetworkHelper
import com.bratelix.hzy.push.UPushManger
import com.bratelix.hzy.ui.chat.ChatHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadSir
import com.mdad.sdk.mduisdk.AdManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.smallbuer.jsbridge.core.Bridge
import com.smallbuer.jsbridge.core.BridgeHandler
import com.tencent.bugly.Bugly
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import me.jessyan.autosize.AutoSizeConfig
import kotlin.properties.Delegates

class BaseApplication : Application() {

    companion object {

        /**
         * Stays null until registerToWeChat runs in onCreate; while null, getIWeChatApi runs
         * failed.
         */
        private var mIWeChatApi: IWXAPI? = null

        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var context: Context by Delegates.notNull()

        /**
         * let(success) returns a non-null Unit, so failed runs only when the API is null, never
         * after success.
         */
        fun getIWeChatApi(success: (IWXAPI) -> Unit = {}, failed: () -> Unit = {}) {
            mIWeChatApi?.let(success) ?: run(failed)
        }

    }

    /**
     * Runs at construction, before attachBaseContext, so only setup that needs no context belongs
     * here.
     */
    init {
        // 设置全局默认的刷新头和刷新尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(AppRefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(AppRefreshFooterCreator)

        //注册请求指示器
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(TimeoutCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()

        // Web pages call these native handlers by the names "share", "detail", "rank" and
        // "viewTime".
        Bridge.registerHandler(
            mutableMapOf<String, BridgeHandler>(
                "share" to InviteFriendBridgeHandler(),
                "detail" to FriendDetailBridgeHandler(),
                "rank" to RankBridgeHandler(),
                "viewTime" to CompleteReadTimeBridgeHandler(),
            )
        )
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex before onCreate lets classes in secondary dex files load during
        // initialization.
        MultiDex.install(base)
        JLibrary.InitEntry(base)
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MMKV.initialize(this)
        // The notification channel id is the package name and the channel name is the app label
        // from the package manager.
        MMKVHelper.setNotificationChannelId(packageName)
        MMKVHelper.setNotificationChannelName(
            packageManager
                .getApplicationLabel(applicationInfo)
                .toString()
        )
        // With false, observers get events only while their lifecycle owner is active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(false)
        DeviceUtil.setContext(applicationContext)
        // Fragments may set their own adaptation, and text size ignores the system font scale.
        AutoSizeConfig.getInstance()
            .setCustomFragment(true)
            .isExcludeFontScale = true
        NetworkHelper.initNetWorkCallback(applicationContext)
        registerToWeChat()
        initBugly()
        ChatHelper.init(this)
        initOpenInstall()
        initUmeng()
        initAd()
    }

    private fun registerToWeChat() {
        // createWXAPI's third argument turns on the SDK's signature check; registerApp uses the
        // same app id.
        mIWeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).also {
            it?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    private fun initBugly() {
        Bugly.init(applicationContext, Constant.BUGLY_APP_ID, DebugConfig.isOpenBuglyLog())
    }

    private fun initOpenInstall() {
        // Only the main process initializes OpenInstall; the app's other processes skip it.
        if (isMainProcess()) {
            OpenInstall.init(this)
            OpenInstall.setDebug(DebugConfig.isDebug())
        }
    }

    /**
     * Finds this pid among running processes and compares that process's name with the package
     * name, so a process named packageName + ":push" gives false. It also returns false when the
     * ActivityManager or its list is null or no entry matches.
     */
    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        context.getActivityManager()?.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return packageName == it.processName
            }
        }
        return false
    }

    private fun initUmeng() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            null,
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )
        UMConfigure.setLogEnabled(DebugConfig.isDebug())
        // AUTO lets Umeng collect activity page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UPushManger.registerPush(this)
    }

    private fun initAd() {
        TTManager.init(this)
        initDyAd()
        initYuYueTuiAd()
    }

    private fun initDyAd() {
        try {
            // The OAID lookup runs only on Android 10 and above. Any exception is printed and
            // swallowed, so DyAdApi.init below still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val miitHelper = MiitHelper()
                miitHelper.getDeviceIds(
                    applicationContext,
                    object : MiitHelper.AppIdsUpdater {
                        override fun onIdsValid(ids: String) {
                            // The id string reported by MiitHelper goes to DyAdApi as the OAID.
                            DyAdApi.getDyAdApi().setOAID(applicationContext, ids)
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on every version, whether the OAID step ran, succeeded or threw.
        DyAdApi.getDyAdApi().init("YOUR_DUOYOU_APP_ID", "YOUR_DUOYOU_APP_KEY")
    }

    private fun initYuYueTuiAd() {
        // The returned manager instance is not stored.
        AdManager.getInstance(this)
    }

}
