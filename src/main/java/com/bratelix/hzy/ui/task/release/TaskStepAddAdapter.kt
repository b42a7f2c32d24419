/*
 * Binds one cell of the add-step grid, where the item is a step-type key such as "address" or
 * "explan". convert picks the mipmap icon and label for that key and sets both on the cell.
 */
package com.bratelix.hzy.ui.task.release

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class TaskStepAddAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_task_step_add) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // A key not matched below, including one that differs only in case, keeps the link icon
        // and an empty label, so the cell shows an image but no name.
        var drawRes = R.mipmap.ic_task_add_step_link
        var text = ""
        when (item) {
            "address" -> {
                drawRes = R.mipmap.ic_task_add_step_link
                text = "任务链接"
            }
            "diagram" -> {
                drawRes = R.mipmap.ic_task_add_step_diagram
                text = "验证图"
            }
            "info" -> {
                drawRes = R.mipmap.ic_task_add_step_collect_info
                text = "收集信息"
            }
            "data" -> {
                drawRes = R.mipmap.ic_task_add_step_copy_data
                text = "复制数据"
            }
            "command" -> {
                drawRes = R.mipmap.ic_task_add_step_command
                text = "任务口令"
            }
            "explan" -> {
                drawRes = R.mipmap.ic_task_add_step_image_text_explain
                text = "图文说明"
            }
            "code" -> {
                drawRes = R.mipmap.ic_task_add_step_qr_code
                text = "二维码"
            }
        }
        holder.setImageResource(R.id.taskStepImage, drawRes)
        holder.setText(R.id.taskStepNameText, text)
    }
}
