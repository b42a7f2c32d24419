/*
 * Handles the result of picking a photo. When a target file comes back, it is Base64-encoded and
 * passed to the task detail activity for upload.
 */
package com.bratelix.hzy.ui.task.detail

import com.bratelix.core.ext.imageToBase64
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult

/**
 * 选择照片回调
 */
class PickImageCallback(private val listener: TaskDetailPhotoListener) : GetImageCallBack<PickResult> {

    override fun onSuccess(data: PickResult) {
        // If targetFile is null, nothing is uploaded.
        data.targetFile?.let { listener.activity.taskUploadImage(it.imageToBase64()) }

    }

    override fun onFailed(ex: Exception) {
    }
}
