/*
 * Requests one splash ad through the TTAdNative from TTManager, shows the returned splash view in
 * the caller's container, and hands control back through next when the ad ends or cannot be shown.
 * Expect next on a load error, a load timeout, a null ad, a skip or a time-over.
 */
package com.bratelix.hzy.ad.toutiao

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * 说明 : 穿山甲开屏广告加载，广告结束、跳过、超时或出错时回调 next
 *
 */
object TTSplashHolder {

    /**
     * Timeout passed to loadSplashAd; when it elapses the SDK calls onTimeout, which calls next.
     */
    private const val AD_TIME_OUT = 3000

    /**
     * Load errors, load timeouts, no ad, skip and time-over all call next, so the caller can leave
     * the splash screen.
     */
    fun loadAd(adId: String, activity: Activity, container: FrameLayout, next: () -> Unit = {}) {
        val mTTAdNative = TTManager.getTTAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(
                1080,
                1920
            )
            .build()
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {

            override fun onError(code: Int, message: String?) {
                next()
            }

            override fun onTimeout() {
                next()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // run returns the Unit from setSplashInteractionListener, so the elvis next()
                // fires only when ad is null.
                ad?.run {
                    // Clearing first leaves the splash view as the container's only child.
                    container.removeAllViews()
                    container.addView(splashView)
                    setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                        }

                        override fun onAdShow(view: View?, type: Int) {

                        }

                        override fun onAdSkip() {
                            next()
                        }

                        override fun onAdTimeOver() {
                            next()
                        }

                    })
                } ?: next()
            }

        }, AD_TIME_OUT)
    }
}
