/*
 * Wraps the ad endpoints: each suspend call builds an insertion-ordered parameter map and forwards
 * it to an AdApi service that RetrofitHelper creates lazily on first use.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.model.api.AdApi
import com.bratelix.hzy.model.http.RetrofitHelper

class AdRepository {
    private val adApi: AdApi by lazy { RetrofitHelper.getService(AdApi::class.java) }

    suspend fun getAdConfig() = adApi.getAdConfig(
        linkedMapOf<String, Any>().apply {
            this["fresh"] = 1
        }
    )

    suspend fun getIncentiveVideoReward(type: Int) = adApi.getIncentiveVideoReward(
        linkedMapOf<String, Any>().apply {
            this["mas_type"] = type
        }
    )
}
