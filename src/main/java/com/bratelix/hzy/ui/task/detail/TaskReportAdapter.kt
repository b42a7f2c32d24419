/*
 * Binds each TaskReport to a row showing its text and a radio icon. The icon is checked only on
 * the row whose layout position equals selectId, which the activity updates before rebinding.
 */
package com.bratelix.hzy.ui.task.detail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

/**
 * 描述：任务举报
 */
class TaskReportAdapter : BaseQuickAdapter<TaskReport,BaseViewHolder>(R.layout.item_task_report) {

    /**
     * -1 leaves every row unchecked.
     */
    var selectId = -1

    override fun convert(holder: BaseViewHolder, item: TaskReport) {
        holder.getView<TextView>(R.id.reportReasonText).text = item.reportReason
        holder.setImageResource(
            R.id.checkBoxImg,
            if (selectId == holder.layoutPosition) R.mipmap.ic_radio_checked else R.mipmap.ic_radio_unchecked
        )
    }
}
