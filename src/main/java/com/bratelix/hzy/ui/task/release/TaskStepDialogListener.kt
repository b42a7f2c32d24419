/*
 * Connects the link-or-command dialog to one task step: init fills the dialog from the step, and
 * commitTaskStep closes the dialog and copies the new content into the activity's step at the
 * saved position before redrawing the list.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View

import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.task.release.dialog.TaskStepLinkOrCommandDialog
import com.bratelix.hzy.ui.task.release.dialog.TaskStepListener

internal class TaskStepDialogListener(
    private val dialog: TaskStepLinkOrCommandDialog,
    private val outer: TaskStepChildClickListener,
    private val view: View?,
    private val position: Int,
    private val taskStepInfo: TaskStepInfo
) : TaskStepListener {

    override fun init() {
        dialog.setTaskStepInfo(taskStepInfo)
    }

    override fun commitTaskStep(taskStepInfo: TaskStepInfo) {
        dialog.dismiss()

        // Only content is copied, and the position used is the one captured when the dialog was
        // opened.
        val stepInfo = outer.activity.taskStepInfoList[position] as TaskStepInfo
        stepInfo.content = taskStepInfo.content
        outer.activity.taskStepAdapter.notifyDataSetChanged()
    }
}
