package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.Feedback
import com.bratelix.hzy.model.bean.UploadAvatar
import com.bratelix.hzy.model.bean.VerifyCodeInfo
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Settings and feedback endpoints. sendSmsCode, verifySmsCode and updatePhone are separate
 * requests, and nothing here ties them together, so any order among them is up to the caller.
 * updateAvatar is form-encoded, not multipart, so the avatar travels as a string field.
 * myFeedbackList alone returns a ResponseList.
 */
@JvmSuppressWildcards
interface UserSettingApi {

    /**
     * 更新昵称
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Setting/update_nickname")
    suspend fun updateNickname(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 更新头像
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Setting/update_img")
    suspend fun updateAvatar(@FieldMap options: Map<String, Any>): ResponseEntity<UploadAvatar>

    /**
     * 发送短信验证码
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Setting/verify_phone")
    suspend fun sendSmsCode(@FieldMap options: Map<String, Any>): ResponseEntity<VerifyCodeInfo>

    /**
     * 验证短信验证码
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Setting/verify_code")
    suspend fun verifySmsCode(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 更新手机号
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Setting/update_phone")
    suspend fun updatePhone(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 提交反馈
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Problem/feedback")
    suspend fun submitFeedback(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 我的反馈记录
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Problem/my")
    suspend fun myFeedbackList(@FieldMap options: Map<String, Any>): ResponseList<Feedback>
}
