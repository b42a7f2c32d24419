/*
 * Binds each TaskBeAccept row of a paged list to item_task_be_accept, showing a circle-cropped
 * avatar, the nickname, the acceptance time and a colored status label. LoadMoreModule lets the
 * hosting screen append further pages to this same adapter.
 */
package com.bratelix.hzy.ui.task.release

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.TaskBeAccept

import java.text.SimpleDateFormat
import java.util.Locale

class TaskBeAcceptAdapter : BaseQuickAdapter<TaskBeAccept, BaseViewHolder>(
    R.layout.item_task_be_accept), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TaskBeAccept) {
        val avatar = holder.getView<ImageView>(R.id.avatarImage)
        avatar.circleCrop(context, item.avatar())
        holder.setText(R.id.nameText, item.u_nickname)
        // tu_time is shown with a full date-and-time pattern down to seconds.
        holder.setText(R.id.taskTimeText, item.tu_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)))
        val status = holder.getView<TextView>(R.id.taskStatusText)
        // Codes 0, 2, 3, 5 and 6 each get their own label and color.
        when (item.tu_status) {
            0 -> {
                status.text = "进行中"
                status.setTextColor(Color.parseColor("#EC615B"))
            }
            2 -> {
                status.text = "已完成"
                status.setTextColor(Color.parseColor("#FF933F"))
            }
            3 -> {
                status.text = "已驳回"
                status.setTextColor(Color.parseColor("#B7B7B7"))
            }
            5 -> {
                status.text = "申诉中"
                status.setTextColor(Color.parseColor("#FB0303"))
            }
            6 -> {
                status.text = "锁定中"
                status.setTextColor(Color.parseColor("#FB0303"))
            }
            else -> {
                // Codes such as 1 or 4 get blank text. The text color is not reset here, so a
                // recycled view keeps whatever color an earlier binding set.
                status.text = ""
            }
        }
    }
}
