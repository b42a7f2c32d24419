/*
 * Callback the step dialogs use to hand back a finished TaskStepInfo, plus an init hook.
 */
package com.bratelix.hzy.ui.task.release.dialog

import com.bratelix.hzy.model.bean.TaskStepInfo

interface TaskStepListener {
    /**
     * 提交任务步骤
     *
     * @param taskStepInfo
     */
    fun commitTaskStep(taskStepInfo: TaskStepInfo)

    /**
     * 初始化
     */
    fun init()
}
