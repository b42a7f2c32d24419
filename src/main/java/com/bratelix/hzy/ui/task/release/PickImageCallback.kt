/*
 * Receives a gallery pick, turns the target file into Base64 and passes it to the activity for
 * upload. Failures and a null file are ignored.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.core.ext.imageToBase64
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult

class PickImageCallback(private val listener: PhotoSelectListener) : GetImageCallBack<PickResult> {
    override fun onFailed(exception: Exception) {

    }

    override fun onSuccess(data : PickResult) {
        data.targetFile?.run {
            listener.activity.taskUploadImage(imageToBase64(this))

        }
    }

}
