/*
 * Shows the user's promotion screen: reward totals and friend tabs built from locally stored user
 * info, explanation dialogs, and a share flow. It overrides the base hooks initView, initData and
 * startObserve, and initView wires the shared click listener and builds the ViewPager2 with its
 * TabLayout. Tapping the promote button asks ShareViewModel for share image 4. When uiState later
 * carries that image, the observer opens the share-scene dialog, whose callback dispatches WeChat
 * sharing, placeholder tips or the poster screen.
 */
package com.bratelix.hzy.ui.task.friend

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.ext.lastClickTime
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.ShareImage
import com.bratelix.hzy.ui.share.BaseShare
import com.bratelix.hzy.ui.share.ShareHelper
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.bratelix.hzy.ui.user.rank.RankMonthActivity
import com.bratelix.hzy.ui.share.ShareViewModel
import com.ruffian.library.widget.RTextView

class TaskPromoteActivity : BaseVMActivity<ShareViewModel>() {

    /**
     * One listener is shared by the four clickable views and dispatches on view id; any other id
     * does nothing.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.inviteRewardExplainText -> {
                showTipDialog("推广奖励", "奖励含：好友购买推荐、置顶、刷新、有效好友奖励、好友提现奖励。")
            }
            R.id.taskFriendDividendExplainText -> {
                showTipDialog("好友任务分红", "徒弟、徒孙完成悬赏任务贡献提成奖励。")
            }
            R.id.lookRankText -> startActivity(Intent(this@TaskPromoteActivity, RankMonthActivity::class.java))
            R.id.immediatelyPromoteText -> {
                // Ignore repeated taps within 500 ms
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    lastClickTime = System.currentTimeMillis()
                    createShareImage()
                }
            }
        }
    }

    /**
     * Makes the toolbar transparent with a back arrow that finishes, attaches the shared listener,
     * then builds the friend tabs.
     */
    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { finish() }
            setBackgroundColor(getCompatColor(R.color.transparent))
        }
        findViewById<TextView>(R.id.toolbarTitle).text = "我的推广"
        findViewById<TextView>(R.id.inviteRewardExplainText).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.taskFriendDividendExplainText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.immediatelyPromoteText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.lookRankText).setOnClickListener(onClickListener)
        initViewPager()
    }

    /**
     * Fills the two reward totals only when stored user info exists; with none, both texts stay as
     * inflated.
     */
    override fun initData() {
        super.initData()
        val userInfo = MMKVHelper.getUserInfo()
        userInfo?.let {
            findViewById<TextView>(R.id.inviteRewardText).text = it.task_share_reward.conversionUnit().toString()
            findViewById<TextView>(R.id.taskFriendDividendText).text = it.task_total_royalty.conversionUnit().toString()
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each uiState emission with a non-null createShareImage opens a new share dialog;
        // emissions without it are ignored.
        mViewModel.uiState.observe(this, {
            it?.createShareImage?.let { image ->
                shareInviteFriendDialog(image)
            }
        })
    }

    private fun createShareImage() {
        // Nothing is returned here; the result reaches the screen only through the uiState
        // observer.
        mViewModel.createShareImage(4)
    }

    private fun initViewPager() {
        // Without stored user info the list stays empty, which gives zero tabs and zero pages.
        val titles = mutableListOf<String>()
        MMKVHelper.getUserInfo()?.let {
            titles.add("一级好友${it.task_share_self}")
            // The second-level count is task_total_share minus task_share_self_effective, so
            // values of 10 and 3 give the suffix 7.
            titles.add("二级好友${it.task_total_share - it.task_share_self_effective}")
        }

        findViewById<ViewPager2>(R.id.taskFriendViewPager).run {
            // ViewPager2 rejects a limit of 0, so the empty-title case is raised to 1; with two
            // titles the limit is 2, which keeps both pages alive.
            offscreenPageLimit = titles.size.coerceAtLeast(1)
            adapter = object : FragmentStateAdapter(this@TaskPromoteActivity) {
                override fun getItemCount(): Int {
                    return titles.size
                }

                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(position)
                }
            }
            // Attach must follow the adapter assignment, because TabLayoutMediator.attach throws
            // when the ViewPager2 has no adapter; each tab takes its text from titles by position.
            TabLayoutMediator(
                this@TaskPromoteActivity.findViewById<TabLayout>(R.id.taskFriendTabLayout),
                this@TaskPromoteActivity.findViewById(R.id.taskFriendViewPager)
            ) { tab, position ->
                tab.text = titles[position]
            }.attach()
        }
    }

    /**
     * Maps the tab position to the friend level passed to the fragment: 0 gives 1, 1 gives 2, and
     * any other position falls back to 1.
     */
    private fun chooseFragment(position: Int): Fragment {
        return TaskPromoteFriendFragment.newInstance(
            when (position) {
                0 -> 1
                1 -> 2
                else -> 1
            }
        )
    }

    /**
     * Builds a one-button notice from the shared layout; the cancel button and its divider are
     * hidden, and confirm only dismisses.
     */
    private fun showTipDialog(title: String, message: String) {
        val dialog = FDialog.newInstance()
        val options = dialog.options
        options.setTransparent(true)
        options.setLayoutRes(R.layout.dialog_common_notice)

        dialog.setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
            override fun onBuilderView(dialogInterface: FDialogInterface, view: View, layoutRes: Int) {
                // Views are looked up through requireView, so this depends on the dialog's view
                // already existing when the callback runs.
                dialog.requireView().findViewById<TextView>(R.id.titleText).text = title
                dialog.requireView().findViewById<TextView>(R.id.contentText).text = message
                dialog.requireView().findViewById<TextView>(R.id.cancelText).visibility = View.GONE
                dialog.requireView().findViewById<View>(R.id.line).visibility = View.GONE
                dialog.requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
                    dialogInterface.dismiss()
                }
            }
        })

        dialog.show(supportFragmentManager, "taskFriendTip")
    }

    /**
     * The chosen scene string decides the action, and unknown scenes do nothing.
     */
    private fun shareInviteFriendDialog(shareImage: ShareImage) {
        val shareSceneDialog = ShareSceneDialogFragment.newInstance()
        shareSceneDialog.setTitle("邀请好友赚钱")
        shareSceneDialog.setShareSceneList(ShareSceneDialogFragment.posterList)
        shareSceneDialog.setOnShareSceneListener(object :
            ShareSceneDialogFragment.OnShareSceneListener {
            override fun shareScene(scene: String) {
                when (scene) {
                    "share_wx_scene_session", "share_wx_scene_timeline" -> {
                        // Both WeChat scenes send the same web page built from the image's url,
                        // title and content; only the scene string differs.
                        val share = BaseShare(
                            "share_type_web_page", scene,
                            shareImage.url, shareImage.title, shareImage.content
                        )
                        ShareHelper.shareWeChat(this@TaskPromoteActivity, share)
                    }
                    "share_scene_qq" -> {
                        showTip("QQ分享暂未开放")
                    }
                    "share_scene_qzone" -> {
                        showTip("QQ空间分享暂未开放")
                    }
                    "share_scene_poster" -> {
                        // The poster screen is started from the dialog fragment, and only while
                        // the fragment is still attached to an activity.
                        shareSceneDialog.activity?.let {
                            shareSceneDialog.startActivity(Intent(it, InvitePosterActivity::class.java))
                        }
                    }
                }
            }

            override fun dismiss() {

            }
        })
        shareSceneDialog.show(supportFragmentManager, "shareInviteFriend")
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_task_promote
    }
}
