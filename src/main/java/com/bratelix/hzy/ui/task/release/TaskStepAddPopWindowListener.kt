/*
 * Enforces per-type limits before the add dialog for the picked step type opens: at most one
 * address step and at most six diagram steps. When a limit is hit, a tip is shown and the popup
 * stays open.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.model.bean.TaskType

class TaskStepAddPopWindowListener(
    private val window: TaskStepAddPopWindow,
    private val type: TaskType,
    private val activity: TaskReleaseActivity
) : TaskStepAddPopWindow.OnStepClickListener {
    override fun stepClick(stepType: String) {
        if (stepType == "address") {
            val any = activity.taskStepInfoList.any { it.types == "address" }
            if (any) {
                activity.showTip("输入网址只能添加一次")
                return
            }
        }
        if (stepType == "diagram") {
            val result = activity.taskStepInfoList.filter { it.types == "diagram" }
            // With six diagrams already present, a seventh is refused.
            if (result.size >= 6) {
                activity.showTip("验证图最多添加六张")
                return
            }
        }
        window.dismiss()
        activity.showTaskStepAddDialog(stepType)
    }
}
