/*
 * Shows a step's collected information text and lets the user enter what to submit for it.
 * setTaskStepInfo fills the read-only text and prefills the input. The submit button trims the
 * input and, if it is non-empty, commits a TaskStepInfo through the listener saved by showDialog.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo

/**
 * 添加任务步骤 - 提交信息的步骤
 */
class TaskStepSubmitCollectInfoDialog: BaseTaskStepDialog() {

    companion object {
        fun newInstance(): TaskStepSubmitCollectInfoDialog {
            val dialog = TaskStepSubmitCollectInfoDialog()
            dialog.options.setLayoutRes(R.layout.dialog_task_step_submit_collect_info)
            return dialog
        }
    }

    // 任务一步相关
    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        // Uses requireView, so it works only once the view exists. The cursor is placed at the end
        // of the prefilled task text.
        requireView().findViewById<TextView>(R.id.collectInfoContentText).text = taskStepInfo.content
        requireView().findViewById<EditText>(R.id.submitCollectInfoEdit).setText(taskStepInfo.task)
        requireView().findViewById<EditText>(R.id.submitCollectInfoEdit).setSelection(taskStepInfo.task.length)

    }

    override fun showDialog(fragmentManager: FragmentManager, taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepSubmitCollectInfo")
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.submitText).setOnClickListener {
            submitTaskStep()
        }
    }

    /**
     * 提交任务步骤
     */
    private fun submitTaskStep() {
        // An entry of only spaces trims to empty and is rejected with a tip. Nothing is committed,
        // and the dialog is not dismissed here.
        val task = toTrim(requireView().findViewById<EditText>(R.id.submitCollectInfoEdit))
        if (task.isEmpty()) {
            showTip("提交的信息不能为空!")
            return
        }
        // Only task is passed by name, so the other fields take the constructor's defaults.
        mTaskStepListener?.commitTaskStep(
            TaskStepInfo(
                11,
                "info",
                task = task
            )
        )
    }
}
