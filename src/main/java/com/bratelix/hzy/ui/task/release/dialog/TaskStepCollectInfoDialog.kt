/*
 * Dialog where the publisher types a description of the information to collect and submits it to
 * the listener as a task step. showDialog stores the listener before showing the fragment, so the
 * listener is ready when initView runs. initView wires the cancel and add buttons. setTaskStepInfo
 * prefills the text for editing and needs the view to exist.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo

/**
 * 描述 : 任务发布步骤添加收集信息弹窗
 */
class TaskStepCollectInfoDialog : BaseTaskStepDialog() {

    companion object {
        fun newInstance(): TaskStepCollectInfoDialog {
            return TaskStepCollectInfoDialog().apply {
                options.layoutRes = R.layout.dialog_task_step_collect_info
            }
        }
    }

    /**
     * Prefills the text and puts the cursor at its end. requireView throws if this is called
     * before the view is created.
     */
    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        requireView().findViewById<EditText>(R.id.collectInfoEdit).apply {
            setText(taskStepInfo.content)
            setSelection(taskStepInfo.content.length)
        }
    }

    override fun showDialog(fragmentManager: FragmentManager,taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepCollectInfo")
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.addText).setOnClickListener { addTaskStep() }
    }

    private fun addTaskStep() {
        requireView().findViewById<EditText>(R.id.collectInfoEdit).let {
            val content = it.toTrim()
            // Input that is only whitespace trims to empty and is rejected with a tip.
            if (content.isEmpty()) {
                showTip("请填写收集信息的描述")
                return
            }
            // Sends code 5 and key "info" with the text. The dialog is not dismissed here, so
            // closing after the commit is left to the listener.
            mTaskStepListener?.commitTaskStep(TaskStepInfo(5, "info", content))
        }
    }
}
