/*
 * Turns share actions into ShareApi calls: building a share image, creating a share code,
 * resolving a code back into ShareCode data, and fetching poster data. Optional values are left
 * out of the query instead of being sent, with an empty string or -1 serving as the absent marker.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.ShareApi
import com.bratelix.hzy.model.bean.PosterShareInfo
import com.bratelix.hzy.model.bean.ShareCode
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.http.RetrofitHelper

/**
 * 分享
 */
class ShareRepository : BaseRepository() {

    private val shareApi: ShareApi by lazy {
        RetrofitHelper.getService(ShareApi::class.java)
    }

    /**
     * 创建分享图
     */
    suspend fun createShareImage(type: Int, attach: String): ResponseEntity<ShareImage> {
        // 'type' is always sent and 'attach' only when non-empty, so createShareImage(1, "") sends
        // just type=1.
        val popupMap = mutableMapOf<String, Any>()
        popupMap["type"] = type
        if (attach.isNotEmpty()) {
            popupMap["attach"] = attach
        }

        return shareApi.createShareImage(popupMap)
    }

    /**
     * 生成分享码
     * @param type 分享码类型
     * @param taskId 任务ID，-1 表示不传
     */
    suspend fun createShareCode(type: Int = 1, taskId: Int = -1): ResponseEntity<ShareCode> {
        // With the defaults the query is only mcc_type=1, while taskId=5 adds tl_id=5; because -1
        // means absent, an id of -1 can never be sent.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["mcc_type"] = type
        if (taskId != -1) {
            queryMap["tl_id"] = taskId
        }

        return shareApi.createShareCode(queryMap)
    }

    /**
     * 解析分享码
     * @param shareCode 分享码
     */
    suspend fun parseShareCode(
        shareCode: String
    ): ResponseEntity<ShareCode> {
        // The code is passed as given, with no trimming or empty check in this method.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["mcc_code"] = shareCode
        return shareApi.parseShareCode(queryMap)
    }

    /**
     * 获取海报分享的数据
     */
    suspend fun getPosterShareInfo(): ResponseEntity<PosterShareInfo> {
        return shareApi.getPosterShareInfo()
    }
}
