/*
 * Follows the same fetch-then-scan path as the save task, then passes the files to
 * WXShareMultiImageHelper.shareToSession. A failure in getFileList only shows a tip through the
 * view model.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratelix.core.ext.getTmpFileDir
import com.bratelix.core.ext.scanFileList
import com.bratelix.hzy.ext.getFileList
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.sch.share.WXShareMultiImageHelper

class ExplainImageShareTask(
    private val viewModel: TaskDetailViewModel,
    private val stepInfo: TaskStepInfo,
    private val detail: TaskDetail,
    private val taskStepInfo: TaskStepInfo,
    private val outer: TaskDetailItemChildClickListener,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val view: View,
) {

    suspend fun shareExplainImage() {
        getFileList(
            outer.activity,
            getTmpFileDir(outer.activity, "saveExplainImage"),
            arrayListOf(stepInfo.content),
            {
                scanFileList(outer.activity, it, {
                    viewModel.showTip("保存图片成功!")
                    // Sharing starts only inside the scan callback and after the success tip, so
                    // nothing is shared when getFileList fails.
                    WXShareMultiImageHelper.shareToSession(outer.activity, it.toTypedArray())
                })
            },
            { viewModel.showTip("保存图片失败!") },
        )
    }

}
