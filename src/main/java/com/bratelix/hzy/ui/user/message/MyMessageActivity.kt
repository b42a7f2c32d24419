package com.bratelix.hzy.ui.user.message

import android.content.Intent
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ui.chat.SingleChatListActivity
import com.bratelix.hzy.ui.user.setting.BusinessActivity
import kotlinx.android.synthetic.main.activity_my_message.*

/**
 * 我的消息：四类通知、私聊列表与在线客服
 */
class MyMessageActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_my_message

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "我的消息"
        // message_type 1任务通知 2接单通知 3平台通知 4官方通知
        mapOf(taskMessageText to 1, acceptMessageText to 2, platformMessageText to 3, officialMessageText to 4)
            .forEach { (view, type) ->
                view.setOnClickListener {
                    startActivity(Intent(this, MessageActivity::class.java).putExtra(MessageActivity.MESSAGE_TYPE, type))
                }
            }
        singleChatText.setOnClickListener { startActivity(Intent(this, SingleChatListActivity::class.java)) }
        customerServiceText.setOnClickListener { startActivity(Intent(this, BusinessActivity::class.java)) }
    }
}
