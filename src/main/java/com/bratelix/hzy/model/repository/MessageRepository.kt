/*
 * Forwards messaging, QQ-group and appeal requests to MessageApi, which RetrofitHelper creates
 * lazily on first access. Calls that take parameters pack their arguments into an
 * insertion-ordered map under server field names. launchAppeal and getComplaint send the identical
 * tl_id/tu_id pair to different endpoints.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.MessageApi
import com.bratelix.hzy.model.http.RetrofitHelper

class MessageRepository : BaseRepository() {
    private val messageApi: MessageApi by lazy { RetrofitHelper.getService(MessageApi::class.java) }

    suspend fun getMyMessageUnreadInfo() = messageApi.getMyMessageUnreadInfo()

    /**
     * delimit is sent exactly as given alongside limit, which defaults to 10; no paging arithmetic
     * happens here.
     */
    suspend fun getMessageList(form: Int, delimit: Int, limit: Int = 10) = messageApi.getMessageList(
        linkedMapOf<String, Any>().apply {
            this["msm_form"] = form
            this["delimit"] = delimit
            this["limit"] = limit
        }
    )

    suspend fun clickJoinQQGroup() = messageApi.clickJoinQQGroup()

    suspend fun launchAppeal(taskTagId: Int, taskOrderId: Int) = messageApi.launchAppeal(
        linkedMapOf<String, Any>().apply {
            this["tl_id"] = taskTagId
            this["tu_id"] = taskOrderId
        }
    )

    suspend fun getAppealInfo(appealId: Int) = messageApi.getAppealInfo(
        linkedMapOf<String, Any>().apply {
            this["tc_id"] = appealId
        }
    )

    /**
     * All four fields are always sent, and an empty explain string goes out unchanged as mg_info.
     */
    suspend fun reviewAppeal(appealId: Int, status: Int, level: Int, explain: String) =
        messageApi.reviewAppeal(
            linkedMapOf<String, Any>().apply {
                this["tc_id"] = appealId
                this["tc_status"] = status
                this["tc_level"] = level
                this["mg_info"] = explain
            }
        )

    suspend fun getComplaint(taskTagId: Int, taskOrderId: Int) = messageApi.getComplaint(
        linkedMapOf<String, Any>().apply {
            this["tl_id"] = taskTagId
            this["tu_id"] = taskOrderId
        }
    )
}
