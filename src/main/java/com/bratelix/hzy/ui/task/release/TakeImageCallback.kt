/*
 * Receives a camera capture, turns the target file into Base64 and passes it to the activity for
 * upload. Failures and a null file are ignored.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.core.ext.imageToBase64
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.TakeResult

class TakeImageCallback(private val listener: PhotoSelectListener) : GetImageCallBack<TakeResult> {
    override fun onFailed(exception: Exception) {

    }

    override fun onSuccess(data : TakeResult) {
        data.targetFile?.run {
            listener.activity.taskUploadImage(imageToBase64(this))

        }
    }

}
