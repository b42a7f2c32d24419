/*
 * Sets up the bytedance ad SDK once and hands out ad loaders. init configures TTAdSdk with the app
 * id from TTConstant and fixed display options, asks for permissions, then sets a flag.
 * getTTAdNative refuses to build a loader until that flag is set, so init must run first.
 */
package com.bratelix.hzy.ad.toutiao

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bratelix.hzy.app.DebugConfig

object TTManager {
    private var isInit = false

    fun init(context: Context) {
        if (!isInit) {
            TTAdSdk.init(context,
                TTAdConfig.Builder()
                    .debug(DebugConfig.isDebug())
                    .appId(TTConstant.APP_ID)
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName("互帮鸭")
                    .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示,若设置为false则会导致通知栏不显示下载进度
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI,TTAdConstant.NETWORK_STATE_4G)
                    .supportMultiProcess(true) //是否打开多进程开关。如果您的应用使用了多进程，打开开关，请使用true，sdk默认不开启多进程。
                    .build())
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context)
            // Set only after both SDK calls return, so if one of them throws, a later init call
            // tries again.
            isInit = true
        }
    }

    private fun getTTAdManager(): TTAdManager {
        if (!isInit) {
            // Thrown when a loader is requested before init.
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    fun getTTAdNative(context: Context): TTAdNative {
        return getTTAdManager().createAdNative(context)
    }
}
