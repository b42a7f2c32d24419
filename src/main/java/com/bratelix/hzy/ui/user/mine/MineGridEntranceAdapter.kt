/*
 * Binds each Entrance into the grid item layout, setting its icon, its name and an unread dot.
 */
package com.bratelix.hzy.ui.user.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class MineGridEntranceAdapter(data: MutableList<Entrance>) :
    BaseQuickAdapter<Entrance, BaseViewHolder>(R.layout.item_mine_grid_entrance, data) {
    override fun convert(holder: BaseViewHolder, item: Entrance) {
        holder.setImageResource(R.id.entranceIconImage, item.icon)
        holder.setText(R.id.entranceNameText, item.name)
        // The dot is gone only at exactly 0, so a count of 3, or even -1, shows it.
        holder.setGone(R.id.unreadPointView, item.unreadCount == 0)
    }
}
