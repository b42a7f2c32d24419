/*
 * Inserts a newly committed step into the activity's shared step list at a position chosen by its
 * type. It then renumbers every step's orders and pushes the list to the adapter. The dialog is
 * dismissed first, and init does nothing here.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.task.release.dialog.BaseTaskStepDialog
import com.bratelix.hzy.ui.task.release.dialog.TaskStepListener

class TaskStepAddDialogListener(
    private val sourceDialog: BaseTaskStepDialog,
    private val activity: TaskReleaseActivity
) : TaskStepListener {
    override fun init() {
    }

    override fun commitTaskStep(taskStepInfo: TaskStepInfo) {
        sourceDialog.dismiss()
        if (activity.taskStepInfoList.isEmpty()) {
            activity.taskStepInfoList.add(taskStepInfo)
        } else {
            // Address and command steps go to the front; for example, [text] plus an address
            // becomes [address, text].
            if (taskStepInfo.types == "address" || taskStepInfo.types == "command") {
                activity.taskStepInfoList.add(0, taskStepInfo)
            } else {
                // For example, [address, text] plus a code step becomes [address, code, text],
                // while [text] plus code becomes [code, text].
                if (taskStepInfo.types == "code") {
                    // a code step goes right after a leading address or command step
                    val info = activity.taskStepInfoList[0]
                    if (info.types == "address" || info.types == "command") {
                        activity.taskStepInfoList.add(1, taskStepInfo)
                    } else {
                        activity.taskStepInfoList.add(0, taskStepInfo)
                    }
                } else {
                    // Any other type is appended at the end.
                    activity.taskStepInfoList.add(taskStepInfo)
                }
            }
        }
        // Reassigns orders as 0..n-1 so they match list positions after an insertion has shifted
        // elements.
        activity.taskStepInfoList.forEachIndexed { index, taskStepInfo ->
            taskStepInfo.orders = index
        }
        activity.taskStepAdapter.setList(activity.taskStepInfoList)
    }
}
