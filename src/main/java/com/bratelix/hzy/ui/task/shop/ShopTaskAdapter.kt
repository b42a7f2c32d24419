/*
 * Binds one task row per TaskShopTask, drawing every row's publisher image from the shared avatar
 * field rather than from the item.
 */
package com.bratelix.hzy.ui.task.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskShopTask

class ShopTaskAdapter : BaseQuickAdapter<TaskShopTask, BaseViewHolder>(R.layout.item_shop_task), LoadMoreModule {

    /**
     * Empty until the owner assigns it; one value serves all rows, so a change shows only on rows
     * bound afterwards.
     */
    var avatar = ""

    override fun convert(holder: BaseViewHolder, item: TaskShopTask) {
        holder.getView<ImageView>(R.id.shopTaskPublisherImage).circleCrop(context, avatar)
        holder.setText(R.id.shopTaskTitleText, item.tl_title)
        holder.setText(R.id.shopTaskAccountText, item.tt_name)
        holder.setText(R.id.shopTaskSubscribeNumText, "${item.tl_praise}人已赚")
        // Remaining places are capacity minus taken, e.g. tl_people 50 and tl_undertake 12 show
        // 剩余数：38.
        holder.setText(R.id.shopTaskRemainPeopleText, "剩余数：${item.tl_people - item.tl_undertake}")
        holder.setText(R.id.shopTaskPriceText, "${item.tl_univalence.conversionUnit()}元")
    }
}
