/*
 * Wraps a list entry for a multi-type adapter: itemType returns viewType, which marks the entry as
 * either a block of recommended tasks held in recommendTaskList or a single task row.
 */
package com.bratelix.hzy.ui.task

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bratelix.hzy.model.bean.Task

data class TaskViewType(
    val viewType: Int,
    val recommendTaskList: MutableList<Task> = mutableListOf(),
    val task: Task? = null
) : MultiItemEntity {
    companion object {
        // 职位推荐
        const val VIEW_TYPE_TASK_RECOMMEND = 0
        // 职位
        const val VIEW_TYPE_TASK = 1
    }

    override val itemType: Int
        get() = viewType
}
