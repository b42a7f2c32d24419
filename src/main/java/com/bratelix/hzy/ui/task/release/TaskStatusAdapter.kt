/*
 * Fills each item_task_status row with a TaskStatus count and name.
 */
package com.bratelix.hzy.ui.task.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class TaskStatusAdapter : BaseQuickAdapter<TaskStatus, BaseViewHolder>(R.layout.item_task_status) {
    override fun convert(holder: BaseViewHolder, item: TaskStatus) {
        // The Int is converted to a String, because passing it raw would select setText's
        // string-resource overload.
        holder.setText(R.id.taskStatusNumberText, item.number.toString())
        holder.setText(R.id.taskStatusNameText, item.name)
    }
}
