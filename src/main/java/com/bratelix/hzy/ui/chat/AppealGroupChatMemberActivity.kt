/*
 * Shows appeal group members in a list filled from a sticky LiveEventBus event, not from a
 * request, so the screen displays whatever member list was last posted on that event.
 */
package com.bratelix.hzy.ui.chat

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ext.circleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_appeal_group_chat_member.*

/**
 * 申诉群聊成员
 */
class AppealGroupChatMemberActivity : BaseActivity() {

    private val memberAdapter by lazy { GroupChatMemberAdapter() }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "群成员"
        groupChatMemberRecyclerView.layoutManager = LinearLayoutManager(this)
        groupChatMemberRecyclerView.adapter = memberAdapter
    }

    override fun initData() {
        super.initData()
        // The list is posted by the chat screen just before this one starts, hence sticky.
        LiveEventBus.get("event_chat_member_list", GroupChatMemberList::class.java).observeSticky(this) {
            // setList replaces all rows; a null payload leaves the current rows.
            it?.let { memberAdapter.setList(it.list) }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_appeal_group_chat_member

    // Binds avatar, nickname and role into item_group_chat_member, so the view ids used here must
    // exist in that layout.
    private class GroupChatMemberAdapter :
        BaseQuickAdapter<GroupChatMember, BaseViewHolder>(R.layout.item_group_chat_member) {
        override fun convert(holder: BaseViewHolder, item: GroupChatMember) {
            // The avatar is loaded through the circleCrop extension using the adapter's context.
            holder.getView<ImageView>(R.id.memberAvatarImage).circleCrop(context, item.u_img)
            holder.setText(R.id.memberNicknameText, item.u_nickname)
            holder.setText(R.id.memberRoleText, item.role)
        }
    }
}
