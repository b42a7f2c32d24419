/*
 * Binds title strings and marks as selected only the row whose layout position equals selectId.
 * convert reads selectId only when a row binds, so rows already shown keep their old state until
 * they are bound again.
 */
package com.bratelix.hzy.ui.task.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

class TaskTitleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_task_title) {

    var selectId = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        val taskTitleTextView = holder.getView<RTextView>(R.id.taskTitleTextView)
        taskTitleTextView.isSelected = selectId == holder.layoutPosition
        taskTitleTextView.text = item
    }
}
