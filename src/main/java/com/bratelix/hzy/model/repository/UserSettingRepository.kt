/*
 * Wraps the user-settings endpoints of UserSettingApi as suspend calls. The service is built
 * lazily through RetrofitHelper on first use and shared by every method of the instance. Most
 * methods copy their arguments into a fresh map under fixed keys and hand it to the matching API
 * method, while submitFeedback forwards the caller's map unchanged. Responses are returned exactly
 * as the API gives them, with no checking or mapping here.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.UserSettingApi
import com.bratelix.hzy.model.bean.Feedback
import com.bratelix.hzy.model.bean.UploadAvatar
import com.bratelix.hzy.model.bean.VerifyCodeInfo
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.RetrofitHelper

class UserSettingRepository : BaseRepository() {

    /**
     * Created on the first call and then reused; despite its name it holds the Retrofit service,
     * not a repository.
     */
    private val userSettingRepository by lazy { RetrofitHelper.getService(UserSettingApi::class.java)  }


    suspend fun sendSmsCode(phone: String): ResponseEntity<VerifyCodeInfo> {
        return userSettingRepository.sendSmsCode(mutableMapOf<String,Any>().apply {
            this["phone"] = phone
        })
    }

    suspend fun verifySmsCode(phone: String, code: String): ResponseEntity<Any> {
        return userSettingRepository.verifySmsCode(mutableMapOf<String,Any>().apply {
            this["phone"] = phone
            this["code"] = code
        })
    }

    /**
     * Sends the same phone and code keys as verifySmsCode, but to the updatePhone endpoint.
     */
    suspend fun updatePhone(phone: String, code: String): ResponseEntity<Any> {
        return userSettingRepository.updatePhone(mutableMapOf<String,Any>().apply {
            this["phone"] = phone
            this["code"] = code
        })
    }

    suspend fun updateNickname(nickname: String): ResponseEntity<Any> {
        return userSettingRepository.updateNickname(mutableMapOf<String,Any>().apply {
            this["nickname"] = nickname
        })
    }

    suspend fun updateAvatar(avatar: String): ResponseEntity<UploadAvatar> {
        return userSettingRepository.updateAvatar(mutableMapOf<String,Any>().apply {
            // The avatar string goes out under the key u_img, not avatar.
            this["u_img"] = avatar
        })
    }

    /**
     * 添加 意见反馈
     * @param options Map<String,Any> 参数
     * @return ResponseEntity<Any>?
     */
    suspend fun submitFeedback(options: Map<String, Any>): ResponseEntity<Any> {
        return userSettingRepository.submitFeedback(options)
    }

    /**
     * 获取我的意见反馈
     * @param page Int = 1
     * @param limit Int = 10
     * @return ResponseList<Feedback>?
     */
    suspend fun getMyFeedbackList(page: Int = 1, limit: Int = 10): ResponseList<Feedback> {
        return userSettingRepository.myFeedbackList(mutableMapOf<String,Any>().apply {
            this["page"] = page
            this["limit"] = limit
        })
    }
}
