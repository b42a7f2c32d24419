/*
 * Declares the two Retrofit calls for ads: fetching the ad configuration and claiming the reward
 * for a watched incentive video.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.AdConfig
import com.bratelix.hzy.model.bean.IncentiveVideoReward
import com.bratelix.hzy.model.bean.base.ResponseEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both methods suspend and post the caller's map as form fields; a non-2xx reply throws
 * HttpException instead of returning a ResponseEntity.
 */
interface AdApi {
    /**
     * 获取广告配置
     */
    @FormUrlEncoded
    @POST("Config/ad")
    suspend fun getAdConfig(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<AdConfig>

    /**
     * 观看激励视频领取奖励
     */
    @FormUrlEncoded
    @POST("Ad/save")
    suspend fun getIncentiveVideoReward(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<IncentiveVideoReward>
}
