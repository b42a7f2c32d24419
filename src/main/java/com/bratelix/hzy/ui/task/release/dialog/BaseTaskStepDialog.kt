/*
 * Base for task step editor dialogs: each subclass shows itself with a listener, whose init runs
 * once the base view setup has finished.
 */
package com.bratelix.hzy.ui.task.release.dialog

import androidx.fragment.app.FragmentManager
import com.bratelix.hzy.base.BaseVMDialogFragment
import com.bratelix.hzy.model.bean.TaskStepInfo

/**
 * 描述 : 任务步骤基类
 */
abstract class BaseTaskStepDialog : BaseVMDialogFragment() {
    var mTaskStepListener: TaskStepListener? = null

    override fun initView() {
        super.initView()
        // The view exists by now, which setTaskStepInfo needs.
        mTaskStepListener?.init()
    }

    abstract fun setTaskStepInfo(taskStepInfo: TaskStepInfo)

    abstract fun showDialog(fragmentManager: FragmentManager,taskStepListener: TaskStepListener)
}
