/*
 * Bundles a task with its collect, undertaking and type data, and derives button state from the
 * undertaking's tu_id and tu_status.
 */
package com.bratelix.hzy.model.bean

import com.bratelix.hzy.app.MMKVHelper

/**
 * 任务详情 数据
 */
data class TaskDetail(
    val task: Task,
    val collect: TaskCollectStatus,
    var undertake: TaskBeAccept,
    val tag: TaskType,
    //是否可以申请
    var can_apply: Int
) {
    /**
     * 任务发布人是否为当前用户
     */
    fun isReleaseUser(): Boolean {
        return task.u_id == MMKVHelper.userId
    }

    /**
     * 是否可以接取任务
     */
    fun needUnderway(): Boolean {
        // True only for an existing record that is still at status 0.
        return undertake.tu_id > 0 && undertake.tu_status == 0
    }

    /**
     * 是否可以申请任务
     */
    fun needApply(): Boolean {
        // No record (tu_id 0), or status 3 or 4, allows applying; status 2 also needs can_apply 1,
        // so status 2 with can_apply 0 gives false.
        return undertake.tu_id == 0 ||
                (undertake.tu_id > 0 &&
                        (undertake.tu_status == 3 ||
                                undertake.tu_status == 4 ||
                                (undertake.tu_status == 2 && can_apply == 1)))
    }

    /**
     * 任务是否已完成
     */
    fun isComplete(): Boolean {
        return undertake.tu_id > 0 && undertake.tu_status == 2
    }
}
