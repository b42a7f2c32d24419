/*
 * Collects one task step made of an image and a text description. Tapping either image view opens
 * a photo chooser. The picked or captured photo is Base64-encoded and uploaded through
 * TaskStepViewModel. The uiState observer then stores the returned URL in mUploadUrl and shows the
 * image. Confirming checks mUploadUrl and the trimmed text, then hands a TaskStepInfo to the
 * listener. setTaskStepInfo prefills both fields for editing. It dereferences view, so it must run
 * after the view exists.
 */
package com.bratelix.hzy.ui.task.release.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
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
import kotlinx.android.synthetic.main.dialog_task_step_image_text_explain.view.*
import java.io.File

class TaskStepImageTextExplainDialog : BaseTaskStepDialog() {

    /**
     * Scoped to this dialog through viewModels(), so it lives only as long as the dialog fragment
     * does.
     */
    private val taskStepViewModel : TaskStepViewModel by viewModels()

    /**
     * URL of the step image. It stays empty until setTaskStepInfo or a finished upload writes it,
     * and addTaskStep refuses to commit while it is empty.
     */
    var mUploadUrl = ""

    override fun setTaskStepInfo(taskStepInfo: TaskStepInfo) {
        // The existing content is taken as an already uploaded image URL, so confirming without
        // picking again reuses it.
        mUploadUrl = taskStepInfo.content

        view!!.addImageTextExplainImage.visibility = View.GONE
        view!!.imageTextExplainImage.visibility = View.VISIBLE
        view!!.imageTextExplainImage.load(requireContext(), mUploadUrl)
        // Only a non-empty description replaces the field text; the selection places the cursor
        // after the last character.
        if (taskStepInfo.stepdesc.isNotEmpty()){
            view!!.imageTextExplainEdit.setText(taskStepInfo.stepdesc)
            view!!.imageTextExplainEdit.setSelection(taskStepInfo.stepdesc.length)
        }
    }

    override fun showDialog(fragmentManager: FragmentManager, taskStepListener: TaskStepListener) {
        mTaskStepListener = taskStepListener
        this.show(fragmentManager, "taskStepImageTextExplain")
    }

    override fun initView() {
        super.initView()
        view!!.cancelText.setOnClickListener {
            dismiss()
        }

        view!!.addImageTextExplainImage.setOnClickListener {
            showSelectPhotoDialog()
        }
        view!!.imageTextExplainImage.setOnClickListener {
            showSelectPhotoDialog()
        }
        view!!.addText.setOnClickListener {
            addTaskStep()
        }
    }

    override fun startObserve() {
        // Request state goes to the shared observer, while uiState is handled below.
        taskStepViewModel.mRequestState.observe(this, observer)
        taskStepViewModel.uiState.observe(this, Observer {
            it?.let {
                // Only a state carrying taskUploadImage reacts here; this also ends the loading
                // indicator started in taskUploadImage.
                it.taskUploadImage?.let {
                    hideLoading()
                    mUploadUrl = it.mui_img
                    view!!.addImageTextExplainImage.visibility = View.GONE
                    view!!.imageTextExplainImage.visibility = View.VISIBLE
                    view!!.imageTextExplainImage.load(requireContext(), mUploadUrl)
                }
            }
        })
    }

    private fun taskUploadImage(imageBase64String: String){
        // The loading indicator stays up until uiState delivers an upload result.
        showLoading("图片上传中...")
        taskStepViewModel.taskUploadImage(imageBase64String)
    }

    private fun addTaskStep(){
        // The image is checked before the text, so with both missing only the image tip is shown.
        // The dialog is not dismissed here on success either.
        if (mUploadUrl.isEmpty()){
            showTip("请先上传说明图片")
            return
        }
        val stepdesc = view!!.imageTextExplainEdit.toTrim()
        if (stepdesc.isEmpty()){
            showTip("请填写步骤说明")
            return
        }
        // content holds the server URL from the upload, never a local file path.
        mTaskStepListener?.commitTaskStep(TaskStepInfo(viewType = 7, types = "explan", content = mUploadUrl, stepdesc = stepdesc))
    }

    private fun showSelectPhotoDialog(){
        // A temp file in the "taskAddStep" cache folder is made once pick or take is chosen. Both
        // pick and take write into this same file.
        val file by lazy {
            File.createTempFile(
                "JPEG_",
                ".jpg",
                requireContext().getCacheFile("taskAddStep")
            )
        }
        // Every path out of pick or take deletes the temp file, whether the image came back or
        // not.
        SelectPhotoDialogFragment.newInstance(object : SelectPhotoDialogFragment.OnSelectPhotoListener{

            //相册选择
            override fun pick() {
                CoCo.with(this@TaskStepImageTextExplainDialog)
                    .pick(file)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<PickResult>{
                        override fun onSuccess(data: PickResult) {
                            // A null targetFile skips the upload, but the temp file is still
                            // removed below.
                            data.targetFile?.let {
                                taskUploadImage(it.imageToBase64())
                            }
                            // Deletion comes after imageToBase64 has read the file, so the encoded
                            // bytes are already in memory.
                            file.delete()
                        }
                        override fun onFailed(exception: Exception) {
                            file.delete()
                        }
                    })
            }

            //拍照
            override fun take() {
                CoCo.with(this@TaskStepImageTextExplainDialog)
                    .take(file)
                    .applyWithDispose()
                    .start(object : GetImageCallBack<TakeResult>{
                        override fun onSuccess(data: TakeResult) {
                            data.targetFile?.let {
                                taskUploadImage(it.imageToBase64())
                            }
                            file.delete()
                        }
                        override fun onFailed(exception: Exception) {
                            file.delete()
                        }
                    })
            }

            // Nothing is created or cleaned up here, because the lazy temp file is only made when
            // pick or take touches it.
            override fun cancel() {}
        }).show(childFragmentManager,"selectPhoto")
    }

    companion object {
        fun newInstance(): TaskStepImageTextExplainDialog {
            return TaskStepImageTextExplainDialog().apply {
                // The layout resource is set in options before the dialog is shown.
                this.options.layoutRes = R.layout.dialog_task_step_image_text_explain
            }
        }
    }
}
