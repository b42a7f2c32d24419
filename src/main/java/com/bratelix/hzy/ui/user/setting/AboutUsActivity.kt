/*
 * Static about screen: a back-arrow toolbar titled 关于我们, plus the app name and the version name
 * prefixed with 版本, both read from DeviceUtil.
 */
package com.bratelix.hzy.ui.user.setting

import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "关于我们"
        appNameText.text = DeviceUtil.getAppName()
        versionText.text = "版本 ${DeviceUtil.getAppVersionName()}"
    }
}
