/*
 * Lets the user enter either a link or a command text as one task step. It can prefill from an
 * existing step. On confirm it trims the input and rejects only empty text. The step type comes
 * from whether RegularUtil.isHttpUrl accepts the content.
 */
package com.bratelix.hzy.ui.task.release.dialog

import androidx.fragment.app.FragmentManager
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.core.util.RegularUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo
import kotlinx.android.synthetic.main.dialog_task_step_link_or_command.view.*

class TaskStepLinkOrCommandDialog : BaseTaskStepDialog() {

    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        view!!.taskStepLinkOrCommandEdit.setText(taskStepInfo.content)
        view!!.taskStepLinkOrCommandEdit.setSelection(taskStepInfo.content.length)
    }

    override fun showDialog(fragmentManager: FragmentManager, taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepLinkOrCommand")
    }

    override fun initView() {
        super.initView()
        view!!.cancelText.setOnClickListener {
            dismiss()
        }

        view!!.addText.setOnClickListener {
            addTaskStep()
        }
    }

    // Unlike TaskStepLinkDialog, there is no format error path: any non-empty text is accepted.
    private fun addTaskStep(){
        val content = view!!.taskStepLinkOrCommandEdit.toTrim()
        if (content.isEmpty()){
            toast("填写网址不能为空")
            return
        }

        var type : String
        // If isHttpUrl returns true, the step is "address"; any other non-empty text, such as a
        // plain code word, becomes "command".
        if (RegularUtil.isHttpUrl(content)){
            type = "address"
        }else{
            type = "command"
        }

        // viewType and stepdesc are fixed for both types; only types and content vary.
        mTaskStepListener?.commitTaskStep(TaskStepInfo(viewType = 1, types = type, content = content, stepdesc = "任务链接或口令"))
    }

    companion object {
        fun newInstance(): TaskStepLinkOrCommandDialog {
            return TaskStepLinkOrCommandDialog().apply {
                this.options.layoutRes = R.layout.dialog_task_step_link_or_command
            }
        }
    }
}
