/*
 * Binds each TaskCollect to one row of the item_task layout, and LoadMoreModule lets a host page
 * more rows in. convert fills the avatar, the VIP badge, the titles, the recommend, top and bond
 * flags, the completed and remaining counts and the unit price.
 */
package com.bratelix.hzy.ui.task.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskCollect
import com.ruffian.library.widget.RImageView

import java.math.BigDecimal

class TaskCollectAdapter : BaseQuickAdapter<TaskCollect, BaseViewHolder>(R.layout.item_task),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TaskCollect) {
        holder.getView<RImageView>(R.id.avatar).circleCrop(context, item.avatar(), R.mipmap.ic_launcher)
        // Current time in whole seconds, which the subtraction treats as the same unit as
        // task_vip_time.
        val endTime = System.currentTimeMillis() / 1000
        val vipTime = item.task_vip_time - endTime
        // The badge shows only while the VIP time is still in the future, and only levels 1, 2 and
        // 3 set an icon. For example, task_vip_time 1000 and now 900 give 100, so the badge shows.
        if (vipTime > 0) {
            when (item.task_vip_level) {
                1 -> holder.setImageResource(R.id.vip, R.mipmap.ic_vip_month)
                2 -> holder.setImageResource(R.id.vip, R.mipmap.ic_vip_quarter)
                3 -> holder.setImageResource(R.id.vip, R.mipmap.ic_vip_year)
            }
            holder.setGone(R.id.vip, false)
        } else {
            holder.setGone(R.id.vip, true)
        }
        // The tlNames field falls back to tl_title when tl_names is empty.
        val tlNames = if (item.tl_names.isEmpty()) item.tl_title else item.tl_names
        holder.setText(R.id.title, item.tl_title)
        holder.setText(R.id.task_title, item.tt_name)
        holder.setText(R.id.tlNames, tlNames)
        holder.setGone(R.id.recommendText, item.tl_recommend != 1)
        holder.setGone(R.id.topText, item.tl_top != 1)
        // The bond label is hidden when task_bond is zero or negative.
        holder.setGone(R.id.PraiseText, item.task_bond <= BigDecimal.ZERO)
        holder.setText(R.id.NumberText, "完成: ${item.tl_praise}")
        // Remaining is tl_people minus tl_undertake. For example, 10 and 3 show "剩余: 7".
        holder.setText(R.id.NumberTextSurplus, "剩余: ${item.tl_people - item.tl_undertake}")
        holder.setText(R.id.PraiseNum, item.tl_univalence.conversionUnit().toString())
    }

}
