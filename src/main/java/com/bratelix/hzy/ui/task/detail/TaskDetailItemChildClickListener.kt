/*
 * Routes clicks on child views of task step rows in the task detail list to actions on the owning
 * TaskDetailActivity. Each click first checks the activity's loaded task detail: a tip replaces
 * the action when the task still needs applying or is already complete. The clicked view's id then
 * picks the action: choosing a photo, copying the step's content to the clipboard, opening WeChat,
 * previewing or saving an image, or opening the collect-info dialog.
 */
package com.bratelix.hzy.ui.task.detail

import android.content.ClipData
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.toast
import com.bratelix.core.util.DeviceUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.bratelix.hzy.ui.task.release.dialog.TaskStepListener
import com.bratelix.hzy.ui.task.release.dialog.TaskStepSubmitCollectInfoDialog

/**
 * @Describe 任务详情adapter子控件点击监听器
 */
class TaskDetailItemChildClickListener(val activity: TaskDetailActivity) : OnItemChildClickListener {

    /**
     * 子控件点击方法
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        with(activity) {
            val taskDetail = this.mTaskDetail
            // A null mTaskDetail means no detail is loaded, so the click is ignored and no tip is
            // shown.
            taskDetail?.let {
                // Applying is checked before completion, so a task that still needs applying shows
                // only the apply tip.
                if (it.needApply()) {
                    showTip("请先报名")
                    return
                }
                if (it.isComplete()) {
                    showTip("已完成该任务")
                    return
                }
                // Items that are not a TaskStepInfo cast to null, so clicks on them do nothing.
                val taskStepInfo = adapter.getItem(position) as? TaskStepInfo
                taskStepInfo?.let<TaskStepInfo, Unit> {
                    when (view.id) {
                        2131296346, R.id.submitDiagramImage -> {// 选择提交图片
                            // The photo choice is offered only while needUnderway holds; otherwise
                            // the click is silently ignored.
                            if (taskDetail.needUnderway()) {
                                // The position is stored on the activity because neither the photo
                                // dialog nor its callbacks receive it.
                                this.lastPosition = position
                                showSelectPhotoDialog()
                            }
                        }
                        // In this and the following clipboard branches, a null mClipboardManager
                        // means nothing is copied and no toast appears.
                        R.id.copyCopyDataText -> {//文案
                            mClipboardManager?.let { clipboard ->
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, taskStepInfo.content))
                                toast("已将文案复制到剪切板")
                            }
                        }
                        R.id.copyCommandText -> {// 复制口令
                            mClipboardManager?.let { clipboard ->
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, taskStepInfo.content))
                                toast("已将任务口令复制到剪切板")
                            }
                        }
                        // This branch and the paste-command branch copy the content first, then
                        // launch WeChat so the user can paste it there.
                        R.id.openLinkText -> {//打开任务
                            mClipboardManager?.let { clipboard ->
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, taskStepInfo.content))
                                toast("已将任务链接复制到剪切板,打开微信粘贴")
                                DeviceUtil.startWeChatActivity(this)
                            }
                        }
                        R.id.copyLinkText -> {// 复制链接
                            mClipboardManager?.let { clipboard ->
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, taskStepInfo.content))
                                toast("已将任务链接复制到剪切板")
                            }
                        }
                        R.id.commandText -> {// 粘贴口令
                            mClipboardManager?.let { clipboard ->
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, taskStepInfo.content))
                                toast("已将任务口令复制到剪切板,打开微信粘贴")
                                DeviceUtil.startWeChatActivity(this)
                            }

                        }
                        // The step's content is treated as an image URL and shown as a one-item
                        // list in the photo browser.
                        R.id.referDiagramImage, R.id.qrCodeImage, R.id.submitReferDiagramImage -> {// 预览大图
                            showPhotoBrowseDialog(mutableListOf(PhotoBrose("type_url", taskStepInfo.content)))
                        }
                        R.id.saveExplainImageText -> {//保存示例图到相册
                            // Saving runs in a coroutine launched on the view model. The QR code
                            // button below starts the same save task.
                            mViewModel.launch { ExplainImageSaveTask(mViewModel, taskStepInfo, taskDetail, taskStepInfo, this@TaskDetailItemChildClickListener, adapter, position, view).saveExplainImage() }
                        }
                        R.id.saveQrCodeText -> {//下载二维码(保存图片到相册)
                            mViewModel.launch { ExplainImageSaveTask(mViewModel, taskStepInfo, taskDetail, taskStepInfo, this@TaskDetailItemChildClickListener, adapter, position, view).saveExplainImage() }
                        }
                        R.id.submitCollectInfoText -> {//提交收集信息
                            // Like the photo choice, the collect-info dialog opens only while
                            // needUnderway holds.
                            if (taskDetail.needUnderway()) {
                                val dialog = TaskStepSubmitCollectInfoDialog.newInstance()
                                // The dialog's listener gets the task, the step, this listener,
                                // the adapter, the position and the clicked view.
                                dialog.showDialog(
                                    supportFragmentManager,
                                    TaskStepDialogListener(dialog, taskDetail, taskStepInfo, this@TaskDetailItemChildClickListener, adapter, position, view)
                                )
                            }
                        }
                    }
                }
            }
        }

    }
}
