/*
 * Builds the dialog that adds a verification-image task step. The user picks or takes a photo
 * through SelectPhotoDialogFragment and CoCo. The bitmap then gets a centered watermark, is
 * compressed, saved to the cache directory, base64-encoded and uploaded through TaskStepViewModel.
 * When uiState reports the upload, the returned URL is stored in mUploadUrl and shown in place of
 * the add placeholder. addTaskStep commits that URL, with an optional description, to the listener
 * stored by showDialog.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.bratelix.core.ext.getCacheFile
import com.bratelix.core.ext.imageToBase64
import com.bratelix.core.ext.saveBitmap
import com.bratelix.core.ext.toTrim
import com.bratelix.core.util.WatermarkHelper
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.ext.matrixCompressor
import com.bratelix.hzy.model.bean.TaskStepInfo
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.qw.photo.CoCo
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import kotlinx.android.synthetic.main.dialog_task_step_diagram.*

import java.io.File

/**
 * @description 添加任务步骤 -- 验证图示
 */
class TaskStepDiagramDialog : BaseTaskStepDialog() {


    /**
     * The view model is scoped to this dialog through viewModels(), so its upload results reach
     * only this dialog's observers.
     */
    private val taskStepViewModel: TaskStepViewModel by viewModels()

    /**
     * 上传成功后，接口返回的图片路径. addTaskStep treats an empty value as "no image uploaded yet".
     */
    var mUploadUrl = ""

    companion object {
        fun newInstance(): TaskStepDiagramDialog {
            return TaskStepDiagramDialog().apply {
                options.layoutRes = R.layout.dialog_task_step_diagram
            }
        }
    }

    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        // Prefilled content is treated as an already uploaded URL, so the step can be committed
        // again without a new upload.
        mUploadUrl = taskStepInfo.content
        addDiagramImage.visibility = View.GONE
        diagramImage.visibility = View.VISIBLE
        diagramImage.load(requireContext(), mUploadUrl)
        // A blank stored description leaves the field empty, and addTaskStep then falls back to
        // its default text.
        if (taskStepInfo.stepdesc.isNotEmpty()) {
            diagramExplainEdit.setText(taskStepInfo.stepdesc)
            diagramExplainEdit.setSelection(taskStepInfo.stepdesc.length)
        }
    }

    override fun showDialog(
        fragmentManager: FragmentManager,
        taskStepListener: TaskStepListener
    ) {
        this.mTaskStepListener = taskStepListener
        show(fragmentManager, "taskStepDiagram")
    }

    override fun initView() {
        super.initView()
        cancelText.setOnClickListener {
            dismiss()
        }
        addDiagramImage.setOnClickListener {
            showSelectPhotoDialog()
        }
        diagramImage.setOnClickListener {
            showSelectPhotoDialog()
        }
        addText.setOnClickListener {
            addTaskStep()
        }
    }


    override fun startObserve() {
        // Request state goes to the inherited observer, while upload results are handled below.
        taskStepViewModel.mRequestState.observe(this, observer)
        taskStepViewModel.uiState.observe(this, Observer { uiModel ->
            uiModel?.taskUploadImage?.let {
                hideLoading()
                mUploadUrl = it.mui_img
                addDiagramImage.visibility = View.GONE
                diagramImage.visibility = View.VISIBLE
                diagramImage.load(requireContext(), mUploadUrl)
            }
        })
    }

    /**
     * 任务步骤图片上传
     */
    private fun taskUploadImage(imageBase64String: String) {
        showLoading("图片上传中...")
        taskStepViewModel.taskUploadImage(imageBase64String)
    }

    private fun addTaskStep() {
        // A step cannot be committed until an upload has succeeded or a URL was prefilled.
        if (mUploadUrl.isEmpty()) {
            showTip("请先上传验证图片")
            return
        }
        var stepDesc = diagramExplainEdit.toTrim()
        if (stepDesc.isEmpty()) {
            // A blank description falls back to the default label "验证图".
            stepDesc = "验证图"
        }
        // The step carries viewType 4 and types "diagram", matching the factory key for this
        // dialog.
        mTaskStepListener?.commitTaskStep(
            TaskStepInfo(
                viewType = 4,
                types = "diagram",
                content = mUploadUrl,
                stepdesc = stepDesc
            )
        )
    }

    /**
     * 展示选择图片的dialog
     */
    private fun showSelectPhotoDialog() {
        // The temp file is created once pick or take is chosen, and deleted once its bitmap is
        // read.
        val photoFile by lazy {
            File.createTempFile("JPEG_", ".jpg", requireContext().getCacheFile("taskAddStep"))//创建用于保存图片的文件
        }
        val selectPhotoDialogFragment = SelectPhotoDialogFragment.newInstance(object : SelectPhotoDialogFragment.OnSelectPhotoListener{
            override fun pick() {
                CoCo.with(this@TaskStepDiagramDialog)
                    .pick(photoFile)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<PickResult> {
                        override fun onSuccess(data: PickResult) {
                            // If no compressed bitmap comes back, nothing is watermarked or
                            // uploaded, but the temporary file is still deleted.
                            data.compressBitmap?.let {
                                addWatermark(it)
                            }
                            photoFile.delete()
                        }

                        override fun onFailed(exception: Exception) {
                            // The temporary file is deleted on failure too, so failed picks leave
                            // no file behind.
                            photoFile.delete()
                        }
                    });
            }

            override fun take() {
                CoCo.with(this@TaskStepDiagramDialog)
                    .take(photoFile)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult> {
                        override fun onSuccess(data: TakeResult) {
                            data.compressBitmap?.let {
                                addWatermark(it)
                            }
                            photoFile.delete()
                        }

                        override fun onFailed(exception: Exception) {
                            photoFile.delete()
                        }
                    });
            }

            // Cancelling the chooser leaves the current image and mUploadUrl unchanged.
            override fun cancel() {

            }

        })
        // The chooser is shown through childFragmentManager, so it is tied to this dialog.
        selectPhotoDialogFragment.show(childFragmentManager, "selectPhoto")
    }

    /**
     * 添加水印
     */
    internal fun addWatermark(compressBitmap: Bitmap) {
        // The millisecond timestamp in the name keeps each watermark file separate from earlier
        // ones.
        val watermarkFile = File(
            requireContext().getCacheFile("taskAddStep"),
            "diagramWatermark${System.currentTimeMillis()}.png"
        )
        val waterMaskImage =
            BitmapFactory.decodeResource(
                resources,
                R.mipmap.ic_task_diagram_watermark
            )
        val watermarkImage =
            WatermarkHelper.createWaterMaskCenter(compressBitmap, waterMaskImage)//添加水印

        // The compressed, watermarked bitmap is saved, then read back from the returned path as
        // base64 for upload.
        val compressImage = saveBitmap(watermarkFile.absolutePath, watermarkImage.matrixCompressor())
        taskUploadImage(File(compressImage).imageToBase64())
    }
}
