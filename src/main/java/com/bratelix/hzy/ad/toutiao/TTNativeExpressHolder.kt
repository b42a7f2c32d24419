/*
 * Loads one bytedance express feed ad, renders it and places the rendered view in a container,
 * reporting through success and failed callbacks. The object keeps only the latest loaded ad in
 * mTTAd, so a new load destroys the previous ad and onDestroy releases the current one. loadAd
 * clears the container, requests one ad sized width by height, attaches render and download
 * listeners, then calls render; the container gets the view only in onRenderSuccess.
 */
package com.bratelix.hzy.ad.toutiao

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

object TTNativeExpressHolder {
    /**
     * Shared by every loadAd call, whatever container it targets.
     */
    private var mTTAd: TTNativeExpressAd? = null
    /**
     * 加载广告
     */
    fun loadAd(adId:String, activity: Activity, container: FrameLayout, width:Float, height:Float,success:()->Unit = {}, failed:(String)->Unit = {}) {
        // Cleared at once, so the old ad disappears while the new one loads.
        container.removeAllViews()
        val ad = TTManager.getTTAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setAdCount(1)//请求广告数量为1到3条
            .setExpressViewAcceptedSize(width, height)
            .build()
        ad.loadNativeExpressAd(adSlot,object : TTAdNative.NativeExpressAdListener {
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty list goes to failed with the fixed message below.
                if (ads != null && ads.isNotEmpty()) {
                    // The previous ad is destroyed before it is replaced, so only one ad is held
                    // at a time.
                    mTTAd?.destroy()
                    mTTAd = ads[0]
                    mTTAd?.run {
                        this.setExpressInteractionListener(object :
                            TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onRenderSuccess(
                                view: View?,
                                renderWidth: Float,
                                renderHeight: Float
                            ) {
                                // With a null view, neither success nor failed runs.
                                view?.run {
                                    // Cleared again so the container ends up holding only this
                                    // rendered view.
                                    container.removeAllViews()
                                    container.addView(this)
                                    success()
                                }
                            }

                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                // A null message reaches the caller as an empty string.
                                failed(msg?:"")
                            }

                            override fun onAdClicked(view: View?, type: Int) {

                            }

                            override fun onAdShow(view: View?, type: Int) {

                            }

                        })
                        //如果是下载类型的广告，可以注册下载回调
                        if (this.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            // Registered only for download-type ads; every callback is empty, so
                            // download progress never reaches the caller.
                            this.setDownloadListener(object : TTAppDownloadListener {
                                override fun onIdle() {

                                }

                                override fun onDownloadActive(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                }

                                override fun onDownloadPaused(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                }

                                override fun onDownloadFailed(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                }

                                override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                                }

                                override fun onInstalled(fileName: String, appName: String) {
                                }

                            })
                        }
                        // Called after the listeners are attached, so the render result reaches
                        // them.
                        this.render()
                    } ?: failed("未获取到信息流广告")
                } else {
                    failed("未获取到信息流广告")
                }
            }

            override fun onError(code: Int, message: String?) {
                // Load errors pass the SDK message, or an empty string when it is null.
                failed(message?:"")
            }
        })
    }

    /**
     * Releases the last loaded ad held in mTTAd.
     */
    fun onDestroy() {
        mTTAd?.destroy()
    }
}
