/*
 * Routes a scene picked in the share dialog: both WeChat scenes build a web-page share from the
 * invite image's url, title and content for ShareHelper, the QQ scenes only show a tip, and the
 * poster scene opens InvitePosterActivity. Unknown scenes do nothing.
 */
package com.bratelix.hzy.ui.task.friend

import android.content.Intent
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.ui.share.BaseShare
import com.bratelix.hzy.ui.share.ShareHelper
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment

class InviteShareSceneListener(
    private val sceneDialog: ShareSceneDialogFragment,
    private val inviteFragment: InviteFriendFragment,
    private val shareImage: ShareImage
) : ShareSceneDialogFragment.OnShareSceneListener {

    override fun shareScene(scene: String) {
        when (scene) {
            "share_wx_scene_session" -> {
                shareWeb("share_wx_scene_session")
            }
            "share_wx_scene_timeline" -> {
                shareWeb("share_wx_scene_timeline")
            }
            "share_scene_qq" -> {
                inviteFragment.showTip("QQ分享暂未开放")
            }
            "share_scene_qzone" -> {
                inviteFragment.showTip("QQ空间分享暂未开放")
            }
            "share_scene_poster" -> {
                // The activity is null once the dialog is detached, so the poster screen opens
                // only while it is attached.
                sceneDialog.activity?.let {
                    sceneDialog.startActivity(Intent(it, InvitePosterActivity::class.java))
                }
            }
        }
    }

    private fun shareWeb(scene: String) {
        val share = BaseShare("share_type_web_page", scene, shareImage.url, shareImage.title, shareImage.content)
        // requireContext throws if the dialog is detached.
        ShareHelper.shareWeChat(sceneDialog.requireContext(), share)
    }

    /**
     * No cleanup is needed, since this listener keeps no state of its own.
     */
    override fun dismiss() {
        // nothing to do
    }
}
