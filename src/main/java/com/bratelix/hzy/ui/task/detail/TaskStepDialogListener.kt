/*
 * Connects a step submission dialog to the task detail list. init fills the dialog with this step.
 * commitTaskStep closes the dialog and writes the committed task back into the list row at
 * position.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.task.release.dialog.TaskStepListener
import com.bratelix.hzy.ui.task.release.dialog.TaskStepSubmitCollectInfoDialog

class TaskStepDialogListener(
    private val dialog: TaskStepSubmitCollectInfoDialog,
    private val detail: TaskDetail,
    private val taskStepInfo: TaskStepInfo,
    private val outer: TaskDetailItemChildClickListener,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val view: View,
) :
    TaskStepListener {

    override fun init() {
        dialog.setTaskStepInfo(taskStepInfo)
    }

    /**
     * The parameter shadows the constructor field, so the task copied below comes from the
     * committed step. position must still index the adapter's data, or the lookup throws.
     */
    override fun commitTaskStep(taskStepInfo: TaskStepInfo) {
        dialog.dismiss()
        (outer.activity.taskStepAdapter.data[position]).task = taskStepInfo.task
        // Marks the whole data set changed, so every row is redrawn, not just the one at position.
        outer.activity.taskStepAdapter.notifyDataSetChanged()
    }

}
