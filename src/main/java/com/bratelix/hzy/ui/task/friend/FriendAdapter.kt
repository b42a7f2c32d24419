/*
 * Binds each TaskFriend into an item_friend row of a load-more list, showing the avatar cropped to
 * a circle, the nickname, the formatted mst_time and one income figure.
 */
package com.bratelix.hzy.ui.task.friend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskFriend

/**
 * 好友收入明细
 */
class FriendAdapter:BaseQuickAdapter<TaskFriend, BaseViewHolder>(R.layout.item_friend),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: TaskFriend) {
        holder.getView<ImageView>(R.id.iconImage).circleCrop(context, item.u_img)
        holder.setText(R.id.friendNameText, item.u_nickname)
        holder.setText(R.id.inviteTimeText, item.mst_time.formatDate())
        // The five money fields are chained with add into one total, which conversionUnit formats
        // and the row shows with a leading plus and 元.
        val amount = item.mst_work_money.add(item.mst_issue_money).add(item.mst_ad_reward)
            .add(item.mst_royalty_money).add(item.mst_reward)
        holder.setText(R.id.incomeText, "+${amount.conversionUnit()}元")
    }
}
