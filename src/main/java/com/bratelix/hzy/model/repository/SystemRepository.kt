/*
 * Wraps SystemApi for app-wide setup: loading configuration for the current channel, registering a
 * device id and a Umeng push token, and listing customer-service contacts. Each call builds its
 * own map, and only getSystemConfig reads stored state, taking the channel from MMKVHelper at call
 * time.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.SystemApi
import com.bratelix.hzy.model.bean.CustomerService
import com.bratelix.hzy.model.bean.SystemConfig
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.RetrofitHelper

/**
 * 系统
 */
class SystemRepository : BaseRepository() {

    private val systemApi: SystemApi by lazy {
        RetrofitHelper.getService(SystemApi::class.java)
    }

    /**
     * 获取系统配置
     */
    suspend fun getSystemConfig(): ResponseEntity<SystemConfig> {
        val queryMap = mutableMapOf<String, Any>()
        // Read on every call rather than held here, so a changed stored channel applies to the
        // next request.
        queryMap["channel"] = MMKVHelper.channelName
        return systemApi.getSystemConfig(queryMap)
    }

    /**
     * 绑定设备Id
     */
    suspend fun bindDeviceId(deviceId: String): ResponseEntity<Any> {
        val queryMap = mutableMapOf<String, Any>()
        // The id is sent as given, with no empty check in this method.
        queryMap["device_uuid"] = deviceId
        return systemApi.bindDeviceId(queryMap)
    }

    /**
     * 绑定友盟设备Token
     */
    suspend fun bindUmengDeviceToken(deviceToken: String): ResponseEntity<Any> {
        val queryMap = mutableMapOf<String, Any>()
        // A single token goes under the plural key 'device_tokens'.
        queryMap["device_tokens"] = deviceToken
        return systemApi.bindUmengDeviceToken(queryMap)
    }

    /**
     * 获取客服列表
     */
    suspend fun getCustomerServiceList(): ResponseList<CustomerService> {
        return systemApi.getCustomerServiceList()
    }
}
