/*
 * Shows an invite dialog that asks ShareViewModel to create a share image and displays the image
 * once the view model's UI state delivers it. From there the user can share it to a WeChat session
 * or timeline. Until an image has arrived, the WeChat buttons do nothing, and the QQ and Qzone
 * buttons only show a not-yet-available tip.
 */
package com.bratelix.hzy.ui.share

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.ShareImage
import kotlinx.android.synthetic.main.dialog_invite_friend.*

class InviteFriendDialog : BaseVMDialogFragment() {

    private val shareViewModel by viewModels<ShareViewModel>()
    // Holds the latest image from the view model. It stays null until the first result, and while
    // it is null both display and WeChat sharing do nothing.
    private var mShareImage: ShareImage? = null

    companion object {
        fun newInstance(): InviteFriendDialog {
            val dialog =  InviteFriendDialog()
            dialog.options.apply {
                isCancelable = false
                isTransparent = true
                layoutRes = R.layout.dialog_invite_friend
            }
            return dialog
        }
    }

    override fun initView() {
        super.initView()
        closeShareImage.setOnClickListener(onClickListener)
        sessionShareLayout.setOnClickListener(onClickListener)
        timelineShareLayout.setOnClickListener(onClickListener)
        qqShareLayout.setOnClickListener(onClickListener)
        qzoneShareLayout.setOnClickListener(onClickListener)

        initData()
    }

    private fun initData(){
        createShareImage()
    }

    override fun startObserve() {
        super.startObserve()
        shareViewModel.mRequestState.observe(this, observer)
        shareViewModel.uiState.observe(this, Observer {
            it?.let {
                // Only a non-null createShareImage replaces the stored image, so other UI-state
                // updates leave it in place.
                it.createShareImage?.let {
                    mShareImage = it
                    showShareImage()
                }
            }
        })
    }

    private fun showShareImage(){
        mShareImage?.let {
            shareImage.load(requireContext(), it.img)
        }
    }

    private val onClickListener = View.OnClickListener {
        when(it.id){
            R.id.closeShareImage ->{
                dismiss()
            }
            R.id.timelineShareLayout ->{
                // The scene strings are passed unchanged into BaseShare.shareScene for ShareHelper
                // to interpret.
                shareWeChat("share_wx_scene_timeline")
            }
            R.id.sessionShareLayout ->{
                shareWeChat("share_wx_scene_session")
            }
            R.id.qqShareLayout ->{
                showTip("分享暂未开放")
            }
            R.id.qzoneShareLayout ->{
                showTip("分享暂未开放")
            }

        }
    }

    private fun shareWeChat(scene: String){
        mShareImage?.let {
            // The image's url becomes the webpage URL and img becomes the image URL, while content
            // maps to the description.
            val mShare = BaseShare(BaseShare.SHARE_TYPE_IMAGE, scene, it.url, it.title, it.content, it.img)
            ShareHelper.shareWeChat(requireContext(), mShare)
        }
    }

    private fun createShareImage(){
        shareViewModel.createShareImage(3)
    }
}
