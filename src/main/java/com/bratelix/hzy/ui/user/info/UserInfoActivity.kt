/*
 * Shows the signed-in user's profile from the cached MMKVHelper.userInfo and sends taps on its
 * rows to the nickname, phone-binding or about screens, to an avatar change, or to logout. The
 * view model's uiState drives what happens next: an updateUserInfoSuccess re-reads the cached user
 * info, and a logoutSuccess stops the chat connection and goes to login. For an avatar change, a
 * temp JPEG is created in an "avatar" cache directory. CoCo picks or takes a photo into that file,
 * and the image is then sent to the view model as Base64 while a loading indicator shows.
 */
package com.bratelix.hzy.ui.user.info

import com.bratelix.hzy.ext.start
import android.view.View
import androidx.lifecycle.Observer
import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.imageToBase64
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.bratelix.hzy.ui.user.setting.AboutUsActivity
import com.qw.photo.CoCo
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import kotlinx.android.synthetic.main.activity_user_info.*
import java.io.File

/**
 * @Desc 用户信息
 */
class UserInfoActivity: BaseVMActivity<UserInfoViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbarTitle.text="我的信息"

        userAvatarLayout.setOnClickListener(onClickListener)
        userNicknameLayout.setOnClickListener(onClickListener)
        phoneNumberLayout.setOnClickListener(onClickListener)
        aboutUsLayout.setOnClickListener(onClickListener)
        logoutText.setOnClickListener(onClickListener)
    }

    /**
     * Re-reading the cache each time the screen comes back to the foreground means values changed
     * while another screen was open are shown on return.
     */
    override fun onResume() {
        super.onResume()

        showUserInfo()
    }

    override fun startObserve() {
        super.startObserve()

        // Every emitted state first hides the loading indicator. Fields that are null are skipped,
        // so one state can report a profile update, a logout, both or neither.
        mViewModel.uiState.observe(this,object :
            Observer<UserInfoViewModel.BindPhoneUiModel> {
            override fun onChanged(data: UserInfoViewModel.BindPhoneUiModel) = data.let<UserInfoViewModel.BindPhoneUiModel, Unit> {
                if (it==null)return@let

                hideLoading()

                it.updateUserInfoSuccess?.let {
                    showUserInfo()
                }

                it.logoutSuccess?.let {
                    // The chat connection is stopped before navigating to login.
                    ChatHelper.stopConnect()
                    toLogin()
                }
            }
        })
    }

    /**
     * One listener is shared by all five rows and dispatches on the view id. A null view or an
     * unmatched id does nothing.
     */
    private val onClickListener=object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id) {
                R.id.userAvatarLayout -> selectAvatar()
                R.id.userNicknameLayout -> this@UserInfoActivity.start<EditNicknameActivity>{}
                // The bind screen opens only when a user is cached and has no bound phone.
                // Otherwise the tap has no effect.
                R.id.phoneNumberLayout -> MMKVHelper.userInfo?.run {
                    if (!this.isBindPhone)
                        this@UserInfoActivity.start<BindPhoneActivity> {
                        }
                }

                R.id.aboutUsLayout -> this@UserInfoActivity.start<AboutUsActivity>{}
                R.id.logoutText -> logout()
            }
        }
    }

    /**
     * The loading indicator shown here stays up until the observer in startObserve receives the
     * view model's next state.
     */
    fun updateAvatar(avatar:String) {
        showLoading("头像上传中...")

        mViewModel.updateAvatar(avatar)
    }

    /**
     * With no cached user info, the views keep whatever they showed before.
     */
    private fun showUserInfo() {
        MMKVHelper.userInfo?.let {
            userAvatarImage.circleCrop(this, it.avatar(), R.drawable.ic_launcher)
            userIdText.text=it.u_id.toString()
            userNicknameText.text=it.u_nickname
            phoneNumberText.text=it.u_phone
        }
    }

    private fun logout() = mViewModel.logout()

    private fun selectAvatar() {
        // The file is created before the dialog opens, so both pick and take write into the same
        // file. The cancel and failure paths delete it.
        val targetFile=File.createTempFile("JPEG_",".jpg",
            this.getCacheFile("avatar"))

        SelectPhotoDialogFragment.newInstance(object : SelectPhotoDialogFragment.OnSelectPhotoListener{
            override fun cancel() {
                targetFile.delete()
            }

            override fun pick() {
                CoCo.with(this@UserInfoActivity)
                    .pick()
                    .targetFile(targetFile)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<PickResult> {
                        override fun onSuccess(data: PickResult) {
                            // A result without a file uploads nothing and shows no loading.
                            data.targetFile?.let {
                                showLoading()
                                updateAvatar(it.imageToBase64())
                            }
                        }

                        override fun onFailed(exception: Exception) {
                            targetFile.delete()
                        }

                    })
            }

            override fun take() {
                CoCo.with(this@UserInfoActivity)
                    .take(targetFile)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult> {
                        // Mirrors the pick path, except the photo comes from the camera straight
                        // into targetFile.
                        override fun onSuccess(data: TakeResult) {
                            data.targetFile?.let {
                                showLoading()
                                updateAvatar(it.imageToBase64())
                            }
                        }

                        override fun onFailed(exception: Exception) {
                            targetFile.delete()
                        }

                    })
            }

        }).show(supportFragmentManager,"selectPhoto")
    }
}
