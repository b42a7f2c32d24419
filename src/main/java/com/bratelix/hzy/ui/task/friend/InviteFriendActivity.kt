/*
 * Sets up an invite screen with a transparent status bar, dark status icons and a white toolbar
 * whose back button finishes the activity. It then places an InviteFriendFragment into the
 * container.
 */
package com.bratelix.hzy.ui.task.friend

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity

class InviteFriendActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_invite_friend

    override fun initView() {
        super.initView()
        mImmersionBar
            .fitsSystemWindows(true)
            .transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .init()
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mToolbar.setBackgroundColor(this.getCompatColor(R.color.white))
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "邀请好友"
        // commitNow attaches the fragment synchronously, so it is in place before initView returns
        // and before initData runs.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerView, InviteFriendFragment.newInstance())
            .commitNow()
    }

}
