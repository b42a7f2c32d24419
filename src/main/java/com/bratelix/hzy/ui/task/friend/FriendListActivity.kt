/*
 * Shows the user's friends in two tabs, paired with a header built from an intent extra and the
 * cached user info. A ViewPager2 creates one FriendFragment per tab, with tab 0 for level 1 and
 * tab 1 for level 2, and TabLayoutMediator labels the tabs from tabTitleList. The tab order in
 * tabTitleList and the positions in chooseFragment must stay in step.
 */
package com.bratelix.hzy.ui.task.friend

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ext.circleCrop
import com.ruffian.library.widget.RTextView

class FriendListActivity : BaseActivity() {

    companion object {
        const val INVITE_LEVEL_TITLE = "invite_level_title"
    }

    private val tabTitleList = mutableListOf(
        "一级好友",
        "二级好友",
    )

    override fun setLayoutId() = R.layout.activity_friend_list

    override fun initView() {
        super.initView()
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "我的好友"
        initViewPager()
    }

    override fun initData() {
        super.initData()
        // Without the extra the title is an empty string, so only the fixed suffix is shown.
        val inviteLevelTitle = intent?.getStringExtra(INVITE_LEVEL_TITLE) ?: ""
        val inviteLevelText = findViewById<RTextView>(R.id.inviteLevelText)
        inviteLevelText.text = "${inviteLevelTitle}推广员"
        val mUserInfo = MMKVHelper.getUserInfo()
        // With no cached user, the avatar, nickname and ID views keep whatever the layout sets.
        if (mUserInfo == null) {
            return
        }
        findViewById<ImageView>(R.id.avatarImage).circleCrop(this, mUserInfo.avatar())
        findViewById<TextView>(R.id.nicknameText).text = mUserInfo.u_nickname
        findViewById<TextView>(R.id.userIdText).text = "ID：${mUserInfo.u_id}"
    }

    private fun initViewPager() {
        val mViewPager = findViewById<ViewPager2>(R.id.friendViewPager)
        // The limit equals the tab count of 2, so the neighbouring tab is kept alive and both
        // levels load once created.
        mViewPager.offscreenPageLimit = tabTitleList.size
        mViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabTitleList.size
            override fun createFragment(position: Int) = chooseFragment(position)
        }
        // Each tab's text is looked up by the same position that chooseFragment maps to a level.
        TabLayoutMediator(
            findViewById(R.id.friendTabLayout),
            findViewById(R.id.friendViewPager)
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    /**
     * 1-一级好友,2-二级好友
     */
    private fun chooseFragment(position: Int) = when (position) {
        // Position 0 maps to level 1 and position 1 to level 2; getItemCount is 2, so the else
        // branch is not reached.
        0 -> FriendFragment.newInstance(1)
        1 -> FriendFragment.newInstance(2)
        else -> FriendFragment.newInstance(1)
    }
}
