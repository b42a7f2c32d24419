/*
 * Handles the result of taking a photo. When a target file comes back, it is Base64-encoded and
 * passed to the task detail activity for upload.
 */
package com.bratelix.hzy.ui.task.detail

import com.bratelix.core.ext.imageToBase64
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.TakeResult

/**
 * 拍摄图片回调
 */
class TakeImageCallback(private val listener: TaskDetailPhotoListener) : GetImageCallBack<TakeResult> {

    override fun onSuccess(data: TakeResult) {
        // If targetFile is null, nothing is uploaded.
        data.targetFile?.let { listener.activity.taskUploadImage(it.imageToBase64()) }
    }

    override fun onFailed(ex: Exception) {
    }
}
