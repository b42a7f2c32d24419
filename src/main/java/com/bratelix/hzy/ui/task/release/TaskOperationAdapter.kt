/*
 * Renders TaskOperation entries, putting each item's icon resource and name into an
 * item_task_operation row. It holds no state beyond the adapter's own data list.
 */
package com.bratelix.hzy.ui.task.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class TaskOperationAdapter :
    BaseQuickAdapter<TaskOperation, BaseViewHolder>(R.layout.item_task_operation) {
    override fun convert(holder: BaseViewHolder, item: TaskOperation) {
        holder.setImageResource(R.id.taskOperationIconImage, item.icon)
        holder.setText(R.id.taskOperationNameText, item.name)
    }
}
