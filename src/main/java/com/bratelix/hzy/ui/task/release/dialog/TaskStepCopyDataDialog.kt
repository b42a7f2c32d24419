/*
 * Builds the dialog that adds a copy-data task step. It fills its description and data fields from
 * a given TaskStepInfo. On confirm it checks both fields and hands a new TaskStepInfo to the
 * listener stored by showDialog.
 */
package com.bratelix.hzy.ui.task.release.dialog

import androidx.fragment.app.FragmentManager

import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo
import kotlinx.android.synthetic.main.dialog_task_step_copy_data.*

/**
 * @description 添加任务步骤 -- 复制数据
 */
class TaskStepCopyDataDialog : BaseTaskStepDialog() {


    companion object {
        fun newInstance(): TaskStepCopyDataDialog {
            return TaskStepCopyDataDialog().apply {
                // The layout is set on options before the dialog is shown, and the synthetic view
                // references below resolve against it.
                options.layoutRes = R.layout.dialog_task_step_copy_data

            }
        }
    }

    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        copyDataExplainEdit.setText(taskStepInfo.stepdesc)
        // Moves the cursor to the end of the prefilled text so editing continues from there.
        copyDataExplainEdit.setSelection(taskStepInfo.stepdesc.length)

        copyDataEdit.setText(taskStepInfo.content)
        copyDataEdit.setSelection(taskStepInfo.content.length)
    }

    override fun showDialog(
        fragmentManager: FragmentManager,
        taskStepListener: TaskStepListener
    ) {
        // The listener must be stored before the add button is used, or commitTaskStep is skipped
        // through the safe call.
        this.mTaskStepListener = taskStepListener
        show(fragmentManager, "taskStepCopyData")
    }

    override fun initView() {
        super.initView()
        cancelText.setOnClickListener {
            dismiss()
        }
        addText.setOnClickListener {
            addTaskStep()
        }
    }

    private fun addTaskStep(){
        // Input is trimmed, so a whitespace-only entry counts as empty and shows the tip.
        val stepDesc = copyDataExplainEdit.toTrim()
        if (stepDesc.isEmpty()){
            showTip("请填写复制数据的步骤说明")
            return
        }
        val copyData = copyDataEdit.toTrim()
        if (copyData.isEmpty()){
            showTip("请填写数据")
            return
        }
        // The dialog is not dismissed here. The step carries viewType 6 and types "data", the same
        // key the factory uses for this dialog.
        mTaskStepListener?.commitTaskStep(
            TaskStepInfo(
                viewType = 6,
                types = "data",
                content = copyData,
                stepdesc = stepDesc
            )
        )
    }
}
