/*
 * Turns a task step's content into files and reports the result through the view model.
 * getFileList gets a temporary directory, a one-element list holding the step's content, a success
 * callback that receives the files and a failure callback. The success callback runs scanFileList
 * on those files. Only viewModel, stepInfo and outer are read here.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratelix.core.ext.getTmpFileDir
import com.bratelix.core.ext.scanFileList
import com.bratelix.hzy.ext.getFileList
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskStepInfo

class ExplainImageSaveTask(
    private val viewModel: TaskDetailViewModel,
    private val stepInfo: TaskStepInfo,
    private val detail: TaskDetail,
    private val taskStepInfo: TaskStepInfo,
    private val outer: TaskDetailItemChildClickListener,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val view: View,
) {

    suspend fun saveExplainImage() {
        getFileList(
            outer.activity,
            getTmpFileDir(outer.activity, "saveExplainImage"),
            arrayListOf(stepInfo.content),
            {
                // The success tip is shown only from scanFileList's callback, so it appears after
                // the scan, not as soon as getFileList succeeds.
                scanFileList(outer.activity, it, {
                    viewModel.showTip("保存图片成功!")
                })
            },
            { viewModel.showTip("保存图片失败!") },
        )
    }

}
