package com.bratelix.hzy.app

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

/**
 * Supplies SmartRefreshLayout's global load-more footer, a ClassicsFooter with drawable size 20,
 * registered from BaseApplication's init block.
 */
object AppRefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        return ClassicsFooter(context).setDrawableSize(20F)
    }
}
