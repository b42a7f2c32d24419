/*
 * Lets the user change the cached user's nickname. The field is filled from the stored user info,
 * and a clear button shows while the field holds text. Saving sends the trimmed text to the view
 * model only when its length passes the check. The view model answers through uiState: every
 * emission hides loading, and one carrying updateUserInfoSuccess closes the screen.
 */
package com.bratelix.hzy.ui.user.info

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseVMActivity<UserInfoViewModel>() {

    override fun setLayoutId() = R.layout.activity_edit_nickname

    override fun initView() {
        super.initView()

        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "修改昵称"

        MMKVHelper.getUserInfo()?.let {
            nicknameEdit.setText(it.u_nickname)
        }

        // The watcher is registered after the prefill, so the cached nickname does not toggle
        // closeImage; its visibility comes from the layout until the first edit.
        nicknameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    closeImage.visibility = if (length > 0) View.VISIBLE else View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        closeImage.setOnClickListener {
            // Emptying the field fires afterTextChanged with length 0, which hides this button
            // again.
            nicknameEdit.setText("")
        }

        saveText.setOnClickListener {
            // Only 2 to 6 characters, inclusive, counted after trimming, reach the server;
            // anything else just shows a toast.
            when (nicknameEdit.toTrim().length) {
                in 2..6 -> {
                    mViewModel.updateNickname(nicknameEdit.toTrim())
                }

                else -> toast("请输入2-6个字符的昵称")
            }
        }

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer<UserInfoViewModel.BindPhoneUiModel> {
            it?.let { uiModel ->
                hideLoading()
                // Only a non-null updateUserInfoSuccess finishes the screen; a logoutSuccess
                // emission from the same view model just hides loading.
                uiModel.updateUserInfoSuccess?.let {
                    finish()
                }
            }
        })
    }

}
