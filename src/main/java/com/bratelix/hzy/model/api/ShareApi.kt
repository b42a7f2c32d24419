/*
 * Retrofit suspend endpoints for sharing. Three form-encoded POSTs send a caller-built field map
 * to create a share code, parse one back, or build a share image. A POST with no body fetches
 * poster reward info. Each call returns the server's ResponseEntity wrapper.
 */
package com.bratelix.hzy.model.api

import com.bratelix.hzy.model.bean.PosterShareInfo
import com.bratelix.hzy.model.bean.ShareCode
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.model.bean.base.ResponseEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps Map<String, Any> free of Java wildcards, which Retrofit rejects in parameter types.
 */
@JvmSuppressWildcards
interface ShareApi {

    /**
     * 创建分享资讯
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Share/token")
    suspend fun createShareCode(@FieldMap options: Map<String, Any>): ResponseEntity<ShareCode>

    /**
     * 获取分享资讯
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Share/analysis")
    suspend fun parseShareCode(@FieldMap options: Map<String, Any>): ResponseEntity<ShareCode>

    /**
     * 获取分享图片
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Share/data")
    suspend fun createShareImage(@FieldMap options: Map<String, Any>): ResponseEntity<ShareImage>

    /**
     * 获取海报奖励
     * @return [ResponseEntity]
     */
    @POST("Share/task")
    suspend fun getPosterShareInfo(): ResponseEntity<PosterShareInfo>
}
