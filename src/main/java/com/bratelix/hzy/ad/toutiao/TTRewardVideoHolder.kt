/*
 * Loads a bytedance rewarded video and shows it at once, calling success only when the user earns
 * a verified reward. loadAd builds a vertical slot tagged with the user id from MMKVHelper and a
 * reward named 金币 with amount 10. Once the ad loads, it attaches a listener and shows the video in
 * the given activity. Load errors, a null ad and playback errors all go to failed.
 */
package com.bratelix.hzy.ad.toutiao

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bratelix.hzy.app.MMKVHelper

object TTRewardVideoHolder {
    /**
     * 加载广告
     */
    fun loadAd(adId:String, activity: Activity, success:()->Unit = {}, failed:(String)->Unit = {}) {
        val ad = TTManager.getTTAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setSupportDeepLink(true)
            .setAdCount(2)//请求广告数量为1到2条
            .setImageAcceptedSize(1080,1920)
            .setRewardName("金币")
            .setRewardAmount(10)
            .setUserID(MMKVHelper.getUserId().toString())
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        ad.loadRewardVideoAd(adSlot,object : TTAdNative.RewardVideoAdListener{
            override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
                rewardVideoAd?.run {
                    this.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener{
                        // Each load gets a fresh listener, so every ad tracks its own flag; it
                        // stays false until onRewardVerify runs.
                        private var rewarded = false

                        override fun onAdShow() {

                        }

                        override fun onAdVideoBarClick() {

                        }

                        // success runs on close only when onRewardVerify has reported a
                        // verified reward.
                        override fun onAdClose() {
                            if (rewarded) success()
                        }

                        override fun onVideoComplete() {

                        }

                        override fun onVideoError() {
                            failed("加载激励视频失败")
                        }

                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String
                        ) {
                            // The latest verification result wins. If it reports true, closing the
                            // ad calls success; if it reports false, closing calls neither success
                            // nor failed.
                            rewarded = rewardVerify
                        }

                        override fun onSkippedVideo() {

                        }

                    })
                    // The video is shown right after the listener is attached, without waiting for
                    // onRewardVideoCached.
                    this.showRewardVideoAd(activity)
                }?: failed("未获取到激励视频")
            }

            override fun onError(code: Int, message: String?) {
                failed(message?:"")
            }

            override fun onRewardVideoCached() {

            }
        })
    }

}
