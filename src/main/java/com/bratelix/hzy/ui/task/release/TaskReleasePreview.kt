/*
 * Holds the option map and step list for a task release preview.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.model.bean.TaskStepInfo

data class TaskReleasePreview(
    var options: MutableMap<String, Any>,
    var taskStepInfoList: List<TaskStepInfo>
)
