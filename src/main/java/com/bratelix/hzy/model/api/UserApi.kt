package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.User
import com.bratelix.hzy.model.bean.base.ResponseEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both login calls parse into the same User model as getUserInfo, so that model has to fit all
 * three responses. getUserInfo and logout send no form fields.
 */
@JvmSuppressWildcards
interface UserApi {

    /**
     * 手机号登录
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Phone/login")
    suspend fun phoneLogin(@FieldMap options: Map<String, Any>): ResponseEntity<User>

    /**
     * 微信登录
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Weixin/pass")
    suspend fun weChatLogin(@FieldMap options: Map<String, Any>): ResponseEntity<User>

    /**
     * 获取个人信息
     * @return [ResponseEntity]
     */
    @POST("Weixin/info")
    suspend fun getUserInfo(): ResponseEntity<User>

    /**
     * 退出登录
     * @return [ResponseEntity]
     */
    @POST("Login/out")
    suspend fun logout(): ResponseEntity<Any>
}
