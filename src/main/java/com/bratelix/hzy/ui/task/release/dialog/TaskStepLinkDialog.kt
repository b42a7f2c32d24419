/*
 * Lets the user enter a web address as a task step. It can prefill the field from an existing
 * step. On confirm it trims the input and rejects empty text or text that RegularUtil.isHttpUrl
 * does not accept. Otherwise it passes an "address" TaskStepInfo to the listener.
 */
package com.bratelix.hzy.ui.task.release.dialog

import androidx.fragment.app.FragmentManager
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.core.util.RegularUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo
import kotlinx.android.synthetic.main.dialog_task_step_link.view.*

class TaskStepLinkDialog : BaseTaskStepDialog() {
    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        view!!.taskStepLinkEdit.setText(taskStepInfo.content)
        view!!.taskStepLinkEdit.setSelection(taskStepInfo.content.length)
    }

    override fun showDialog(
        fragmentManager: FragmentManager,
        taskStepListener: TaskStepListener
    ) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepLink")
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

    // Checks run in order, empty first and format second, so only one toast appears per tap.
    private fun addTaskStep(){
        val content = view!!.taskStepLinkEdit.toTrim()
        if (content.isEmpty()){
            toast("填写网址不能为空")
            return
        }

        if (!RegularUtil.isHttpUrl(content)){
            toast("填写网址格式错误")
            return
        }

        // stepdesc is a fixed label rather than user input, and the dialog stays open after
        // committing.
        mTaskStepListener?.commitTaskStep(TaskStepInfo(viewType = 3, types = "address", content = content, stepdesc = "任务链接"))
    }

    companion object {
        fun newInstance(): TaskStepLinkDialog {
            return TaskStepLinkDialog().apply {
                this.options.layoutRes = R.layout.dialog_task_step_link
            }
        }
    }
}
