/*
 * Declares the Retrofit calls for system messages and their unread state, the group-join click,
 * and the appeal flow: reading appeal info, launching an appeal, fetching a complaint and asking
 * for re-review. Each call suspends and parses its reply into ResponseEntity or ResponseList.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.AppealInfo
import com.bratelix.hzy.model.bean.Complaint
import com.bratelix.hzy.model.bean.Message
import com.bratelix.hzy.model.bean.MyUnreadMessage
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getMyMessageUnreadInfo and clickJoinQQGroup take no fields and send an empty POST. The other
 * methods send the caller's map as form fields. clickJoinQQGroup and reviewAppeal declare no typed
 * payload, only ResponseEntity<Any>.
 */
interface MessageApi {
    /**
     * 查看我的信息是否未读
     */
    @POST("Wssmsg/unread")
    suspend fun getMyMessageUnreadInfo(): ResponseEntity<MyUnreadMessage>

    /**
     * 获取系统消息列表
     */
    @FormUrlEncoded
    @POST("Wssmsg/system")
    suspend fun getMessageList(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseList<Message>

    /**
     * 点击QQ群立即加入
     */
    @POST("Wssmsg/clickmsg")
    suspend fun clickJoinQQGroup(): ResponseEntity<Any>

    /**
     * 获取申诉信息
     */
    @FormUrlEncoded
    @POST("Wsscomplaint/tcid")
    suspend fun getAppealInfo(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<AppealInfo>

    /**
     * 发起申诉
     */
    @FormUrlEncoded
    @POST("Wsscomplaint/make")
    suspend fun launchAppeal(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Complaint>

    /**
     * 获取申诉
     */
    @FormUrlEncoded
    @POST("Wsscomplaint/complaint")
    suspend fun getComplaint(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Complaint>

    /**
     * 重新审核
     */
    @FormUrlEncoded
    @POST("Wsscomplaint/intervene")
    suspend fun reviewAppeal(
        @FieldMap options: Map<String, @JvmSuppressWildcards Any>
    ): ResponseEntity<Any>
}
