/*
 * Runs nickname, avatar and logout requests for the user-info screens. Each public method launches
 * a repository call and unwraps it with executeResponseEntity. On success it updates the cached
 * user in MMKVHelper, shows a tip and emits a flag through uiState; on error it passes the error
 * to showError and emits nothing. All outcomes share one LiveData of BindPhoneUiModel, so
 * observers tell events apart by which flag is non-null.
 */
package com.bratelix.hzy.ui.user.info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.UploadAvatar
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.UserRepository
import com.bratelix.hzy.model.repository.UserSettingRepository

class UserInfoViewModel : BaseViewModel() {

    private val userRepository by lazy { UserRepository() }
    private val userSettingRepository by lazy { UserSettingRepository() }

    private val _uiState = MutableLiveData<BindPhoneUiModel>()

    val uiState: LiveData<BindPhoneUiModel>
        get() = _uiState

    private fun emitUiState(
        updateUserInfoSuccess: Boolean? = null,
        logoutSuccess: Boolean? = null
    ) {
        // Each emission builds a new model with just one flag set and the other null, so a later
        // update never carries an earlier logout flag.
        val uiModel = BindPhoneUiModel(updateUserInfoSuccess, logoutSuccess)
        _uiState.value = uiModel
    }

    fun updateAvatar(avatar: String) {

        launch {

            when (val result =
                userSettingRepository.updateAvatar(avatar).executeResponseEntity()) {
                is ResultResponse.SuccessEntity<UploadAvatar> -> {

                    // The cache is written only after the server accepts the change; with no
                    // cached user, success is still shown and emitted.
                    MMKVHelper.getUserInfo()?.let {
                        it.u_up_img = result.data.u_up_img
                        MMKVHelper.setUserInfo(it)
                    }

                    showTip("修改头像成功!")
                    emitUiState(updateUserInfoSuccess = true)
                }

                is ResultResponse.Error -> {
                    showError(result.error)
                }

            }

        }

    }

    fun updateNickname(nickname: String) {
        launch {

            when (val result =
                userSettingRepository.updateNickname(nickname).executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {

                    MMKVHelper.getUserInfo()?.let {
                        // The cache stores the nickname as it was sent, not a value taken from the
                        // response.
                        it.u_nickname = nickname
                        MMKVHelper.setUserInfo(it)
                    }

                    showTip("修改昵称成功!")
                    emitUiState(updateUserInfoSuccess = true)
                }

                is ResultResponse.Error -> {
                    showError(result.error)
                }

            }

        }
    }

    fun logout() {

        launch {

            when (val result = userRepository.logout().executeResponseEntity()) {
                is ResultResponse.SuccessEntity -> {
                    showTip("已退出登录,请重新登录")

                    // The cache is cleared before logoutSuccess is emitted, so an observer
                    // reacting to the flag already finds the user logged out.
                    MMKVHelper.logout()
                    emitUiState(logoutSuccess = true)
                }

                is ResultResponse.Error -> {
                    showError(result.error)
                }

            }

        }
    }

    data class BindPhoneUiModel(
        val updateUserInfoSuccess: Boolean?,
        val logoutSuccess: Boolean?
    )


}
