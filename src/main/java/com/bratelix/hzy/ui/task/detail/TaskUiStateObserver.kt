/*
 * Applies each TaskDetailUiModel to the activity in three ways. A new detail is stored and shown.
 * An uploaded image is written into the step at lastPosition. After an accept, a collect or a
 * successful submit, the detail is fetched again, and the new detail comes back through this same
 * observer.
 */
package com.bratelix.hzy.ui.task.detail

import androidx.lifecycle.Observer

/**
 * 任务详情的界面状态：每次只带一个结果，其余为 null
 */
internal class TaskUiStateObserver(
    private val viewModel: TaskDetailViewModel,
    private val activity: TaskDetailActivity
) : Observer<TaskDetailViewModel.TaskDetailUiModel> {

    override fun onChanged(value: TaskDetailViewModel.TaskDetailUiModel) {
        value.taskDetail?.let {
            activity.mTaskDetail = it
            activity.showData()
        }
        // 上传的验证图写入选择图片的那一步
        value.taskUploadImage?.let {
            activity.hideLoading()
            // getOrNull skips the write when lastPosition is outside the step list; loading is
            // hidden either way.
            activity.taskStepAdapter.data.getOrNull(activity.lastPosition)?.let { step ->
                step.task = it.mui_img
                activity.taskStepAdapter.notifyItemChanged(activity.lastPosition)
            }
        }
        // 报名、收藏和提交后重新读取详情，显示新的状态
        if (value.taskBeAccept != null || value.taskCollect != null || value.taskSubmitSuccess == true) {
            // Needs an already loaded detail to read its tl_id; without one, nothing is fetched
            // again.
            activity.mTaskDetail?.let { viewModel.getTaskDetail(it.task.tl_id) }
        }
    }
}
