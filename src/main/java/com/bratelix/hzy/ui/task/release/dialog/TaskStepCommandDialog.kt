/*
 * Dialog for entering a task command and handing it to the listener as a task step. showDialog
 * stores the listener before showing the fragment under its own tag. initView wires the cancel and
 * add buttons. setTaskStepInfo refills the field for editing, which works only once the view
 * exists.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo

/**
 * 描述 : 任务步骤口令弹窗
 */
class TaskStepCommandDialog : BaseTaskStepDialog() {

    companion object {
        fun newInstance(): TaskStepCommandDialog {
            return TaskStepCommandDialog().apply {
                options.layoutRes = R.layout.dialog_task_step_command
            }
        }
    }

    /**
     * Refills the text with the cursor at its end. Calling this before the view is created makes
     * requireView throw.
     */
    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        requireView().findViewById<EditText>(R.id.commandEdit).apply {
            setText(taskStepInfo.content)
            setSelection(taskStepInfo.content.length)
        }
    }

    override fun showDialog(fragmentManager: FragmentManager, taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepCommand")
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.addText).setOnClickListener { addTaskStep() }
    }

    private fun addTaskStep() {
        requireView().findViewById<EditText>(R.id.commandEdit).let {
            val content = it.toTrim()
            // Input that trims to an empty string, including spaces only, stops here with a tip.
            if (content.isEmpty()) {
                showTip("任务口令不能为空!")
                return
            }
            // Adds code 9, key "command" and a fourth label argument. Dismissing afterwards is
            // left to the listener.
            mTaskStepListener?.commitTaskStep(TaskStepInfo(9, "command", content, "任务口令"))
        }
    }
}
