/*
 * Binds one invite reward row with its type description, its amount followed by 元, and a status
 * label.
 */
package com.bratelix.hzy.ui.task.friend

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.InviteReward

class InviteRewardAdapter :
    BaseQuickAdapter<InviteReward, BaseViewHolder>(R.layout.item_invite_reward) {
    override fun convert(holder: BaseViewHolder, item: InviteReward) {
        holder.setText(R.id.rewardDescText, item.typeDescribe)
        holder.setText(R.id.rewardText, "${item.money}元")
        holder.setText(
            R.id.statusText, when (item.status) {
                // Status 0 shows not yet earned and 1 shows earned. Every other value, including
                // unknown codes, shows no reward.
                0 -> "未获得"
                1 -> "已获得"
                else -> "没有奖励"
            }
        )
    }
}
