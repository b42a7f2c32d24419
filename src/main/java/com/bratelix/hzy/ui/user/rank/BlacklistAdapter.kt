/*
 * Binds each RankBanned record to an item_blacklist row: circular avatar, nickname with a leading
 * space, ID in parentheses, formatted ban time, reason, punishment text and end time. Implementing
 * LoadMoreModule gives the activity the loadMoreModule it uses for paging.
 */
package com.bratelix.hzy.ui.user.rank

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.RankBanned

/**
 * 功能介绍：黑名单适配器
 */
class BlacklistAdapter :
    BaseQuickAdapter<RankBanned, BaseViewHolder>(R.layout.item_blacklist), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RankBanned) {
        holder.run {
            getView<ImageView>(R.id.bannedUserAvatarImg).circleCrop(context, item.avatar())
            setText(R.id.bannedUserNameText, " ${item.u_nickname}")
            setText(R.id.bannedUserIdText, "(ID:${item.u_id})")
            setText(R.id.bannedTime, "${formatDate(item.tp_time)}")
            setText(R.id.bannedReasonText, item.tp_reason)
            setText(R.id.bannedPunishmentText, item.tp_info)
            // A tp_type of 1 shows "永久" (permanent) in place of an end time. Any other value
            // formats tp_end_time.
            if (item.tp_type == 1)
                setText(R.id.bannedEndTimeText, "永久")
            else
                setText(R.id.bannedEndTimeText, formatDate(item.tp_end_time))
        }
    }

}
