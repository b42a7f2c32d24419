/*
 * Lets the user submit feedback text with a WeChat id, and offers QQ and WeChat contact rows.
 * Submission checks both fields in the activity and hands a field map to
 * FeedbackViewModel.submitFeedback. The toolbar's right text opens FeedbackRecordActivity. Each
 * contact row copies a customer contact value from MMKVHelper.systemConfig to the clipboard, shows
 * a toast and launches the matching app through DeviceUtil.
 */
package com.bratelix.hzy.ui.user.setting

import com.bratelix.hzy.ext.startAct
import android.content.ClipData
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.core.util.DeviceUtil
import com.bratelix.core.util.RegularUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.ruffian.library.widget.RTextView

/**
 * desc   : 问题反馈
 */
class FeedbackActivity:BaseVMActivity<FeedbackViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_feedback
    override fun initView() {
        super.initView()
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).apply {
         setNavigationOnClickListener {
          finish()
         }
        }
        findViewById<TextView>(R.id.toolbarTitle).apply {
         text = "问题反馈"
        }
        findViewById<TextView>(R.id.toolbarRight).apply {
            text ="历史反馈"
        }
        findViewById<TextView>(R.id.toolbarRight).setOnClickListener {
           startAct<FeedbackRecordActivity>()
        }
        findViewById<RTextView>(R.id.submitFeedbackText).setOnClickListener {
       submitFeedback()
        }
        findViewById<LinearLayout>(R.id.QQContactWayLayout).setOnClickListener {
        // If mClipboardManager is null, the tap does nothing: no copy, no toast and no app launch.
        mClipboardManager?.let {
        // The clip has no label; its text is customer_qq from the cached system config.
        it.setPrimaryClip(ClipData.newPlainText(null, MMKVHelper.systemConfig?.customer_qq))
        toast("已将QQ号复制到剪切板")
        DeviceUtil.startQQActivity(this)
        }
        }
        findViewById<LinearLayout>(R.id.WXContactWayLayout).setOnClickListener {
            mClipboardManager?.let {
            it.setPrimaryClip(ClipData.newPlainText(null, MMKVHelper.systemConfig?.customer_wechat))
            toast("已将微信号复制到剪切板")
            DeviceUtil.startWeChatActivity(this)
            }
        }
    }
    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this) {

        }
    }
    /**
     * Checks run in order and stop at the first failure with a toast, so the view model is called
     * only when both checks pass.
     */
    private fun submitFeedback() {
        val content  = findViewById<EditText>(R.id.feedbackEdit).toTrim()
        if (content.isEmpty()){
            toast("请输入要反馈的内容")
            return
        }
        val weChatAccount  = findViewById<EditText>(R.id.weChatAccountEdit).toTrim()
        // The WeChat field has no separate empty check, so an empty value gets through only if
        // RegularUtil.isWeiChat accepts it.
        if (!RegularUtil.isWeiChat(weChatAccount)){
            toast("请输入正确的微信号")
            return
        }
        // The keys hpf_content and hpf_wechat name the fields passed to the view model.
        val map = mutableMapOf<String, Any>()
        map["hpf_content"] = content
        map["hpf_wechat"] = weChatAccount
        mViewModel.submitFeedback(map)
    }
}
