/*
 * Binds each TaskFriend row of a list that supports load-more: a circle-cropped avatar, the user
 * id, the reward, and a dividend that sums two money fields before unit conversion.
 */
package com.bratelix.hzy.ui.task.friend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskFriend

class TaskPromoteFriendAdapter : BaseQuickAdapter<TaskFriend, BaseViewHolder>(R.layout.item_task_promote_friend),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TaskFriend) {
        holder.getView<ImageView>(R.id.userAvatarImageView).circleCrop(context, item.u_img)
        holder.setText(R.id.userIdText, item.u_id.toString())
        holder.setText(R.id.rewardText, item.mst_reward.conversionUnit().toString() + "元")
        // The two amounts are combined with add first and converted once, and then 元 is appended.
        holder.setText(R.id.dividendText, item.mst_work_money.add(item.mst_issue_money).conversionUnit().toString() + "元")
    }
}
