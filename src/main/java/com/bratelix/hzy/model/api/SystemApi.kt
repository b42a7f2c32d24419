package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.CustomerService
import com.bratelix.hzy.model.bean.SystemConfig
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paths are sent exactly as written, so the lowercase "config/index" and the capitalised
 * "Umeng/tokens", "Device/uuid" and "Customer/li" must keep matching the server routes.
 * getCustomerServiceList sends no fields and returns a ResponseList, not a ResponseEntity.
 */
@JvmSuppressWildcards
interface SystemApi {

    /**
     * 获取系统配置信息
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("config/index")
    suspend fun getSystemConfig(@FieldMap options: Map<String, Any>): ResponseEntity<SystemConfig>

    /**
     * 绑定友盟设备 token
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Umeng/tokens")
    suspend fun bindUmengDeviceToken(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 绑定设备 ID
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Device/uuid")
    suspend fun bindDeviceId(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 查询客服列表
     * @return [ResponseList]
     */
    @POST("Customer/li")
    suspend fun getCustomerServiceList(): ResponseList<CustomerService>
}
