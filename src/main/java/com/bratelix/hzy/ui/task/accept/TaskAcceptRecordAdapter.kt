/*
 * Binds TaskAcceptRecord items into list rows, and LoadMoreModule enables the library's load-more
 * support. tu_status decides which action and state labels are visible. A status of 0 shows both
 * commit and abandon, while 4, 3 and 2 each reveal one label; any other value shows none of them.
 */
package com.bratelix.hzy.ui.task.accept

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskAcceptRecord

class TaskAcceptRecordAdapter :
    BaseQuickAdapter<TaskAcceptRecord, BaseViewHolder>(R.layout.item_task_accept_record), LoadMoreModule {

    init {
        // Registering these ids makes taps on the commit and abandon views reach the host's child
        // click listener.
        addChildClickViewIds(R.id.taskCommitText, R.id.taskAbandonText)
    }

    override fun convert(holder: BaseViewHolder, item: TaskAcceptRecord) {
        holder.getView<ImageView>(R.id.avatarImage).circleCrop(context, item.avatar())
        holder.setText(R.id.taskTitleText, item.tl_title)
        holder.setText(R.id.taskLabelText, item.tl_names)
        // The label row is hidden when tl_names is empty.
        holder.setGone(R.id.taskLabelText, item.tl_names.isEmpty())
        holder.setText(R.id.taskStatusText, item.tt_name)
        // The amount is the output of conversionUnit with a 元 suffix added.
        holder.setText(R.id.taskMoneyText, "${item.tu_money.conversionUnit()}元")
        holder.setText(R.id.acceptTimeText, "报名时间：${item.mt_time.formatDate()}")
        // setGone with true hides the view, so commit and abandon are visible only while tu_status
        // is 0.
        holder.setGone(R.id.taskCommitText, item.tu_status != 0)
        holder.setGone(R.id.taskAbandonText, item.tu_status != 0)
        holder.setGone(R.id.taskHaveAbandonText, item.tu_status != 4)
        holder.setGone(R.id.taskUnqualifiedText, item.tu_status != 3)
        holder.setGone(R.id.taskCompleteText, item.tu_status != 2)
    }
}
