/*
 * Binds one followed-shop row per TaskShopFollow: a round-cropped avatar with the launcher icon as
 * fallback, a VIP badge, the nickname, shop ID and fan count. LoadMoreModule lets the hosting
 * screen page the list through the adapter.
 */
package com.bratelix.hzy.ui.task.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskShopFollow
import com.ruffian.library.widget.RImageView

class ShopFollowAdapter :BaseQuickAdapter<TaskShopFollow, BaseViewHolder>(R.layout.item_shop_follow), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TaskShopFollow) {
        holder.getView<RImageView>(R.id.shopCoverImage).circleCrop(context, item.avatar(), R.drawable.ic_launcher)
        // task_vip_time is compared against the current epoch time in seconds, so a positive
        // difference means the VIP period has not yet run out.
        val vipTime = item.task_vip_time - (System.currentTimeMillis() / 1000)
        if (vipTime > 0) {
            // Levels other than 1, 2 and 3 set no image, so the badge keeps the recycled view's
            // current drawable while still being shown.
            when(item.task_vip_level) {
                1 -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_month)
                2 -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_quarter)
                3 -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_year)
            }
            holder.setGone(R.id.shopVipImage, false)
        }else {
            holder.setGone(R.id.shopVipImage, true)
        }
        holder.setText(R.id.shopNameText, item.u_nickname)
        holder.setText(R.id.shopIdText, "ID:${item.shop_id}")
        holder.setText(R.id.shopFollowNumberText, "粉丝：${item.task_fans}")
    }
}
