/*
 * Shows the invite page in a WebView and reacts to three event-bus keys. A ShareImage opens the
 * poster share sheet, an InviteLevel opens the friend list with that level's title, and any rank
 * event opens the monthly ranking. The observers use the fragment itself as their lifecycle owner,
 * and the WebView is destroyed along with the view.
 */
package com.bratelix.hzy.ui.task.friend

import android.content.Intent
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseFragment
import com.bratelix.hzy.model.bean.InviteLevel
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.model.http.HttpConstant
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.user.rank.RankMonthActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_invite_friend.*

/**
 * 邀请好友网页，页面通过桥接调起分享、好友列表与排行榜
 */
class InviteFriendFragment : BaseFragment() {

    companion object {
        fun newInstance() = InviteFriendFragment()
    }

    override fun setLayoutId(): Int = R.layout.fragment_invite_friend

    override fun initView() {
        super.initView()
        inviteWebView.loadUrl(HttpConstant.inviteFriendUrl)
        // Null payloads are ignored.
        LiveEventBus.get("invite_friend", ShareImage::class.java).observe(this) { it?.let { showShareScene(it) } }
        LiveEventBus.get("friend_detail", InviteLevel::class.java).observe(this) {
            it?.let { level ->
                startActivity(
                    Intent(requireContext(), FriendListActivity::class.java)
                        .putExtra(FriendListActivity.INVITE_LEVEL_TITLE, level.title)
                )
            }
        }
        // The posted value is ignored; any post opens the ranking.
        LiveEventBus.get("rank", Boolean::class.java).observe(this) {
            startActivity(Intent(requireContext(), RankMonthActivity::class.java))
        }
    }

    private fun showShareScene(shareImage: ShareImage) {
        // Inside apply, this refers to the dialog, so the listener receives the dialog, the
        // fragment and the image.
        ShareSceneDialogFragment.newInstance().apply {
            setShareSceneList(ShareSceneDialogFragment.getPosterList())
            setOnShareSceneListener(InviteShareSceneListener(this, this@InviteFriendFragment, shareImage))
        }.show(childFragmentManager, "inviteShareScene")
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super, while the view reference is still available.
        inviteWebView.destroy()
        super.onDestroyView()
    }
}
