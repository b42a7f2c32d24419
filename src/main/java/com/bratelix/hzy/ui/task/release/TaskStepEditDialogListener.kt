/*
 * Edits an existing step. init preloads the dialog with the current step, and commit replaces the
 * list entry in place, keeping the original orders value.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.task.release.dialog.BaseTaskStepDialog
import com.bratelix.hzy.ui.task.release.dialog.TaskStepListener

class TaskStepEditDialogListener(
    private val sourceDialog: BaseTaskStepDialog,
    private val activity: TaskReleaseActivity,
    private val stepInfo: TaskStepInfo,
    private val orders: Int,
    private val editPosition: Int
) : TaskStepListener {
    override fun init() {
        sourceDialog.setTaskStepInfo(stepInfo)
    }

    override fun commitTaskStep(taskStepInfo: TaskStepInfo) {
        sourceDialog.dismiss()
        taskStepInfo.orders = orders
        // editPosition must be a valid index into the list, or the set throws.
        activity.taskStepInfoList[editPosition] = taskStepInfo
        activity.taskStepAdapter.setList(activity.taskStepInfoList)
    }
}
