/*
 * Lets the user attach a QR code image and a description as a task step. Tapping the placeholder
 * or the shown image opens a photo chooser. The picked or taken file is Base64-encoded and sent
 * through TaskStepViewModel. The observed upload result sets mUploadUrl and swaps the placeholder
 * for the image. The add button commits a TaskStepInfo to the listener given in showDialog, but
 * only when both the URL and the trimmed description are non-empty.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.imageToBase64
import com.bratelix.core.ext.toTrim
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.qw.photo.CoCo
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import com.ruffian.library.widget.RLinearLayout
import java.io.File

/**
 * 添加任务步骤 - 二维码
 */
class TaskStepQrCodeDialog: BaseTaskStepDialog() {

    /**
     * An empty value means no image yet, and addTaskStep refuses to commit in that case.
     */
    var mUploadUrl = ""

    companion object {
        fun newInstance(): TaskStepQrCodeDialog {
            val dialog = TaskStepQrCodeDialog()
            dialog.options.setLayoutRes(R.layout.dialog_task_step_qr_code)
            return dialog
        }
    }

    // 任务一步相关
    private val taskStepViewModel: TaskStepViewModel by viewModels()
    /**
     * Prefills the dialog from an existing step, so it must run only after the view exists,
     * because requireView throws otherwise. The saved content becomes mUploadUrl, so addTaskStep
     * accepts it without a new upload.
     */
    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        mUploadUrl = taskStepInfo.content
        requireView().findViewById<RLinearLayout>(R.id.addQrCodeImage).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.qrCodeImage).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.qrCodeImage).load(requireContext(), mUploadUrl)
        // An empty description leaves the edit untouched. Otherwise the cursor goes to the end, so
        // a length of 5 puts it after the fifth character.
        if (taskStepInfo.stepdesc.length>0) {
            requireView().findViewById<EditText>(R.id.qrCodeExplainEdit).setText(taskStepInfo.stepdesc)
            requireView().findViewById<EditText>(R.id.qrCodeExplainEdit).setSelection(taskStepInfo.stepdesc.length)
        }
    }

    /**
     * The listener is stored before show so that the add button can reach it once the dialog is
     * visible.
     */
    override fun showDialog(fragmentManager: FragmentManager, taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepQrCode")
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RLinearLayout>(R.id.addQrCodeImage).setOnClickListener {
            showSelectPhotoDialog()
        }
        requireView().findViewById<ImageView>(R.id.qrCodeImage).setOnClickListener {
            showSelectPhotoDialog()
        }
        requireView().findViewById<TextView>(R.id.addText).setOnClickListener {
            addTaskStep()
        }
    }

    override fun startObserve() {
        // 请求错误监听
        taskStepViewModel.mRequestState.observe(this, observer)

        // 界面UI监听
        taskStepViewModel.uiState.observe(this) {
            it?.apply {
                // Loading is hidden only on this branch, when an upload result is present in the
                // UI state.
                taskUploadImage?.let { taskUploadImage ->
                    hideLoading()
                    mUploadUrl = taskUploadImage.mui_img
                    requireView().findViewById<RLinearLayout>(R.id.addQrCodeImage).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.qrCodeImage).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qrCodeImage).load(requireContext(), mUploadUrl)
                }
            }
        }
    }

    /**
     * 任务图片上传
     */
    private fun taskUploadImage(imageBase64String: String) {
        // The loading indicator stays up until the upload result reaches the observer in
        // startObserve.
        showLoading("图片上传中...")
        taskStepViewModel.taskUploadImage(imageBase64String)
    }

    /**
     * 添加步骤
     */
    private fun addTaskStep() {
        if (mUploadUrl.isEmpty()) {
            showTip("请先上传二维码图片")
            return
        }
        // The image check runs first, so when both fields are empty only the image tip is shown.
        val stepdesc = toTrim(requireView().findViewById<EditText>(R.id.qrCodeExplainEdit))
        if (stepdesc.isEmpty()) {
            showTip("请填写步骤说明")
            return
        }
        // The values 8 and "code" are fixed for every step built by this dialog. The dialog is not
        // dismissed here after committing.
        mTaskStepListener?.commitTaskStep(
            TaskStepInfo(
                8,
                "code",
                mUploadUrl,
                stepdesc
            )
        )
    }


    /**
     * 显示选择图片对话框
     */
    private fun showSelectPhotoDialog() {
        // One temp file is created once pick or take is chosen. It is shared as the target by both
        // pick and take.
        val file by lazy { File.createTempFile("JPEG_", ".jpg", requireContext().getCacheFile("taskAddStep")) }
        // Each call builds a new lazy file, so separate opens of the chooser never share a temp
        // file.
        SelectPhotoDialogFragment.newInstance(object : SelectPhotoDialogFragment.OnSelectPhotoListener {
            override fun pick() {
                CoCo.with(this@TaskStepQrCodeDialog)
                    .pick()
                    .targetFile(file)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<PickResult> {
                        override fun onSuccess(data: PickResult) {
                            // The file is encoded before it is deleted, because it must still
                            // exist to be read. A null target skips the upload but still removes
                            // the file.
                            data.targetFile?.let {
                                val imageBase64String = it.imageToBase64()
                                taskUploadImage(imageBase64String)
                            }
                            file.delete()
                        }
                        override fun onFailed(exception: Exception) {
                            file.delete()
                        }
                    })
            }

            override fun take() {
                // The camera output is written to the same lazy file and cleaned up the same way
                // as in pick.
                CoCo.with(this@TaskStepQrCodeDialog).take(file)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult> {
                        override fun onSuccess(data: TakeResult) {
                            data.targetFile?.let {
                                val imageBase64String = it.imageToBase64()
                                taskUploadImage(imageBase64String)
                            }
                            file.delete()
                        }
                        override fun onFailed(exception: Exception) {
                            file.delete()
                        }
                    })
            }

            override fun cancel() {}
        })
            .show(this.childFragmentManager, "selectPhoto")
    }
}
