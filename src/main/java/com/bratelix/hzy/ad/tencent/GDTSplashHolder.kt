/*
 * Shows a Tencent splash ad in a caller-supplied container and hands control back through one
 * continuation. loadAd builds a SplashAD whose listener ignores most events and runs next both
 * when no ad arrives and when a shown ad is dismissed, then starts fetching and displaying at
 * once.
 */
package com.bratelix.hzy.ad.tencent

import android.app.Activity
import android.widget.FrameLayout
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

object GDTSplashHolder {
    /**
     * Passed to SplashAD as its fetch time limit; 3000 means three seconds.
     */
    private const val AD_TIME_OUT = 3000

    /**
     * 加载广告
     */
    fun loadAd(activity:Activity, adId:String, container:FrameLayout, next:()->Unit = {}) {
        val splashAd = SplashAD(activity,adId,object : SplashADListener{
            override fun onADLoaded(expireTimestamp: Long) {

            }

            override fun onNoAD(error: AdError?) {
                next()
            }

            override fun onADClicked() {

            }

            override fun onADExposure() {

            }

            override fun onADPresent() {

            }

            override fun onADDismissed() {
                next()
            }

            override fun onADTick(millisUntilFinished: Long) {

            }

        }, AD_TIME_OUT)
        splashAd.fetchAndShowIn(container)
    }

}
