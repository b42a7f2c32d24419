/*
 * Binds each TaskType row of the release task-type list: the row's icon view gets the item's
 * tt_img loaded through the load extension, and its name view shows tt_name.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.TaskType

class ReleaseTaskTypeAdapter: BaseQuickAdapter<TaskType, BaseViewHolder>(R.layout.item_release_task_type) {
    override fun convert(holder: BaseViewHolder, item: TaskType) {
        holder.getView<ImageView>(R.id.taskTypeIcon).load(context, item.tt_img)
        holder.setText(R.id.taskTypeName, item.tt_name)
    }
}
