/*
 * Routes taps on controls inside a task-step row to the activity by the clicked view's id: moving
 * the step up or down, editing it, replacing its picture, editing its link or command text, or
 * deleting it. If the row's item is not a TaskStepInfo, the tap is ignored.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.task.release.dialog.TaskStepLinkOrCommandDialog

internal class TaskStepChildClickListener(
    val activity: TaskReleaseActivity
) : OnItemChildClickListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val taskStepInfo = adapter.getItem(position) as? TaskStepInfo ?: return

        when (view.id) {
            R.id.moveUpLayout -> activity.taskStepMoveUp(position)
            R.id.taskStepEditLayout -> activity.showTaskStepEditDialog(taskStepInfo.types, taskStepInfo)
            R.id.moveDownLayout -> activity.taskStepMoveDown(position)
            R.id.changeDiagramText -> {
                // Records which step the photo picker was opened for, because the picker call
                // itself receives no position.
                activity.lastPosition = position
                activity.showSelectPhotoDialog()
            }
            R.id.linkOrCommandText -> {
                // A new dialog is made on each tap, and TaskStepDialogListener gets this position
                // and step so the committed text lands on this row.
                val commandDialog = TaskStepLinkOrCommandDialog.newInstance()
                commandDialog.showDialog(
                    activity.supportFragmentManager,
                    TaskStepDialogListener(commandDialog, this, view, position, taskStepInfo)
                )
            }
            R.id.deleteLayout -> {
                // Removes the same index from the activity's list and from the adapter so the two
                // stay aligned by position.
                activity.taskStepInfoList.removeAt(position)
                activity.taskStepAdapter.removeAt(position)
            }
        }
    }
}
