/*
 * Binds each Task to an item_task row in a BaseQuickAdapter list that supports load-more. convert
 * sets the avatar, shows a VIP badge only while the VIP time is still ahead, and shows or hides
 * the recommend, top and complete views from the item's flags and bond.
 */
package com.bratelix.hzy.ui.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.Task
import com.ruffian.library.widget.RImageView

import java.math.BigDecimal

class TaskAdapter : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.item_task), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Task) {
        holder.getView<RImageView>(R.id.avatar).circleCrop(context, item.avatar(), R.mipmap.ic_launcher)
        // currentTimeMillis / 1000 gives epoch seconds, so a task_vip_time 1000 seconds ahead
        // yields 1000 > 0 and the badge is shown.
        if (item.task_vip_time - System.currentTimeMillis() / 1000 > 0) {
            // Levels other than 1, 2 and 3 leave the image unchanged.
            when (item.task_vip_level) {
                1 -> {
                    holder.setImageResource(R.id.sIconVip, R.mipmap.ic_vip_month)
                }
                2 -> {
                    holder.setImageResource(R.id.sIconVip, R.mipmap.ic_vip_quarter)
                }
                3 -> {
                    holder.setImageResource(R.id.sIconVip, R.mipmap.ic_vip_year)
                }
            }
            holder.setGone(R.id.sIconVip, false)
        } else {
            holder.setGone(R.id.sIconVip, true)
        }
        val tlName = item.tl_names.ifEmpty { item.tl_title }
        holder.setText(R.id.titleText, item.tl_title)
        holder.setText(R.id.userText, item.tt_name)
        holder.setText(R.id.labelText, tlName)
        holder.setGone(R.id.recommendText, item.tl_recommend != 1)
        holder.setGone(R.id.topText, item.tl_top != 1)
        // compareTo ignores BigDecimal scale, so 0.00 counts as zero and hides the button.
        holder.setGone(R.id.completeButton, item.task_bond.compareTo(BigDecimal.ZERO) <= 0)
        holder.setText(R.id.completeNumberText, "完成: ${item.tl_praise}")
        // For example, tl_people 10 and tl_undertake 3 display 7.
        holder.setText(R.id.remainNumberText, "剩余: ${item.tl_people-item.tl_undertake}")
        holder.setText(R.id.amountText, (item.tl_univalence.conversionUnit()).toString())
    }

}
