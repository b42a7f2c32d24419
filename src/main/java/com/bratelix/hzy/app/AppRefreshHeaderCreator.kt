package com.bratelix.hzy.app

import android.content.Context
import com.bratelix.hzy.R
import com.bratelix.hzy.ui.widget.CommonRefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator

/**
 * Supplies SmartRefreshLayout's global pull-to-refresh header, registered in BaseApplication's
 * init block; each layout gets colorPrimary as its primary colors and a CommonRefreshHeader built
 * from transparent, primary-icon and title-text resources.
 */
object AppRefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(
        context: Context,
        layout: RefreshLayout
    ): CommonRefreshHeader {
        // 全局设置主题颜色
        layout.setPrimaryColorsId(R.color.colorPrimary)
        return CommonRefreshHeader(context, null, 0, R.color.transparent, R.drawable.ic_refresh_primary, R.color.text_title)
    }

}
