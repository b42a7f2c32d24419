/*
 * Shows each task type as a text chip that is marked selected when its tt_id is in selectTypeList.
 */
package com.bratelix.hzy.ui.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskType
import com.ruffian.library.widget.RTextView

class TaskTypeAdapter :
    BaseQuickAdapter<TaskType, BaseViewHolder>(R.layout.item_task_type) {

    // 选中类型
    var selectTypeList = mutableListOf<Int>()

    init {
        // Taps on the chip go to the adapter's child-click listener.
        addChildClickViewIds(R.id.taskTypeText)
    }

    override fun convert(holder: BaseViewHolder, item: TaskType) {
        val taskTypeText = holder.getView<RTextView>(R.id.taskTypeText)
        taskTypeText.text = item.tt_name
        // Selection is read only when the row is bound, so a change to selectTypeList shows only
        // after the rows are notified.
        taskTypeText.isSelected = selectTypeList.contains(item.tt_id)
    }

}
