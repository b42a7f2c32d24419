/*
 * Binds each Entrance into the list item layout, setting the same icon, name and unread dot as the
 * grid adapter.
 */
package com.bratelix.hzy.ui.user.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class MineListEntranceAdapter(data: MutableList<Entrance>) :
    BaseQuickAdapter<Entrance, BaseViewHolder>(R.layout.item_mine_list_entrance, data) {
    override fun convert(holder: BaseViewHolder, item: Entrance) {
        holder.setImageResource(R.id.entranceIconImage, item.icon)
        holder.setText(R.id.entranceNameText, item.name)
        // The dot hides only when unreadCount equals 0; any other value shows it.
        holder.setGone(R.id.unreadPointView, item.unreadCount == 0)
    }
}
