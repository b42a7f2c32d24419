/*
 * Binds one blocked-shop row per TaskShopShield, like the followed-shop row except that the VIP
 * badge is picked from the seconds of VIP time remaining rather than from a stored level.
 */
package com.bratelix.hzy.ui.task.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskShopShield
import com.ruffian.library.widget.RImageView

class ShopShieldAdapter : BaseQuickAdapter<TaskShopShield, BaseViewHolder>(R.layout.item_shop_shield), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TaskShopShield) {
        holder.getView<RImageView>(R.id.shopCoverImage).circleCrop(context, item.avatar(), R.drawable.ic_launcher)
        val vipTime = item.task_vip_time - (System.currentTimeMillis() / 1000)
        if (vipTime > 0) {
            // remaining seconds: over 120 days -> year, over 30 days -> quarter, otherwise month
            when (vipTime) {
                in 2592001L .. 10368000L -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_quarter)
                in 10368000L .. vipTime -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_year)
                else -> holder.setImageResource(R.id.shopVipImage, R.mipmap.ic_vip_month)
            }
            holder.setGone(R.id.shopVipImage, false)
        } else {
            holder.setGone(R.id.shopVipImage, true)
        }
        holder.setText(R.id.shopNameText, item.u_nickname)
        holder.setText(R.id.shopIdText, "ID:${item.shop_id}")
        holder.setText(R.id.shopFollowNumberText, "粉丝：${item.task_fans}")
    }
}
