/*
 * Shows a web page from intent extras: TITLE fills the toolbar and URL is loaded into the bridge
 * WebView. Back first steps through the page history before it closes the screen.
 */
package com.bratelix.hzy.base

import com.bratelix.hzy.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页：显示 title，在桥接 WebView 中加载 url，页面可调用 BaseApplication 注册的处理器
 */
class WebViewActivity : BaseActivity() {

    companion object {
        const val TITLE = "title"
        const val URL = "url"
    }

    override fun setLayoutId(): Int = R.layout.activity_web_view

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = intent?.getStringExtra(TITLE) ?: ""
        bridgeWebView.loadUrl(intent?.getStringExtra(URL) ?: "")
    }

    override fun onBackPressed() {
        if (bridgeWebView.canGoBack()) bridgeWebView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Destroyed here so the WebView does not outlive the activity.
        bridgeWebView.destroy()
        super.onDestroy()
    }
}
