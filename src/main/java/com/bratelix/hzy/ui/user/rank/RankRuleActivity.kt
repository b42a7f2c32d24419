/*
 * Shows the ranking rules screen from its layout. It sets the toolbar title and finishes the
 * activity when the toolbar's navigation icon is tapped.
 */
package com.bratelix.hzy.ui.user.rank

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity

/**
 * @description:排行榜规则
 */
class RankRuleActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_rank_rule
    }

    override fun initView() {
        super.initView()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // The title is set here in code rather than read from the layout.
        findViewById<TextView>(R.id.toolbarTitle).text = "排行榜规则"
    }
}
