/*
 * Message hub linking to four notification lists, private chats, customer service and appeal group
 * chats. Opening an appeal chat takes two steps. First, a tap asks ChatHelper for the list, and
 * the result arrives as an event that opens a selection sheet. Then the chosen item's id indexes
 * back into that list, and the group opens with a chat type that depends on the user's role in it.
 */
package com.bratelix.hzy.ui.user.message

import android.content.Intent
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ext.startActivity
import com.bratelix.hzy.model.bean.Complaint
import com.bratelix.hzy.ui.chat.AppealGroupChatActivity
import com.bratelix.hzy.ui.chat.AppealGroupChatList
import com.bratelix.hzy.ui.chat.ChatApi
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.chat.SingleChatListActivity
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectListDialogFragment
import com.bratelix.hzy.ui.user.setting.BusinessActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_my_message.*

/**
 * 我的消息：四类通知、私聊列表、申诉群聊与在线客服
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
                    // Each entry passes its own type to MessageActivity.
                    startActivity(Intent(this, MessageActivity::class.java).putExtra(MessageActivity.MESSAGE_TYPE, type))
                }
            }
        singleChatText.setOnClickListener { startActivity(Intent(this, SingleChatListActivity::class.java)) }
        customerServiceText.setOnClickListener { startActivity(Intent(this, BusinessActivity::class.java)) }
        appealGroupChatText.setOnClickListener { ChatHelper.getAppealGroupChatList() }
        LiveEventBus.get(ChatApi.Event.APPEAL_GROUP_CHAT_LIST, AppealGroupChatList::class.java).observe(this) { groups ->
            groups ?: return@observe
            // The item id is the position in groups.list. For example, the second group with tl_id
            // 42 and tc_type 1 becomes SelectItem(1, "[42]投诉"); any other tc_type gives "申诉".
            val items = groups.list.mapIndexed { index, group -> SelectItem(index, "[${group.tl_id}]" + if (group.tc_type == 1) "投诉" else "申诉") }
            SelectListDialogFragment.newInstance("申诉群聊", items, object : SelectListDialogFragment.OnSelectItemListener {
                // Indexes the same list captured by this closure, so ids and positions stay in
                // step.
                override fun selectItem(selectItem: SelectItem) = openAppealGroupChat(groups.list[selectItem.id.toInt()])
            }).show(supportFragmentManager, "appealGroupChat")
        }
    }

    /** 发单人、接单人以外的群成员是该群的客服 */
    private fun openAppealGroupChat(group: Complaint) {
        // True only when userId matches neither task_uid nor under_uid. For example, with userId 5
        // and task_uid 5 the result is false, and tc_type is passed unchanged.
        val isCustomerService = MMKVHelper.userId != group.task_uid && MMKVHelper.userId != group.under_uid
        startActivity<AppealGroupChatActivity>(
            AppealGroupChatActivity.APPEAL_GROUP_CHAT_ID to group.group_id,
            AppealGroupChatActivity.APPEAL_GROUP_CHAT_TYPE to if (isCustomerService) AppealGroupChatActivity.CUSTOMER_SERVICE else group.tc_type,
            AppealGroupChatActivity.APPEAL_ID to group.tc_id,
            AppealGroupChatActivity.TASK_TAG_ID to group.tl_id
        )
    }
}
