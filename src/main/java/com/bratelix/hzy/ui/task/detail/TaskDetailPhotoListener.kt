/*
 * Handles the choice made in the photo selection sheet. Picking or taking a photo starts the CoCo
 * library with targetFile as the destination. Each path gets a matching callback that uploads the
 * resulting file through activity. Cancelling does nothing.
 */
package com.bratelix.hzy.ui.task.detail

import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.qw.photo.CoCo
import java.io.File

/**
 * 图片选择监听
 */
class TaskDetailPhotoListener(val activity: TaskDetailActivity, private val targetFile: File) : SelectPhotoDialogFragment.OnSelectPhotoListener {


    /** 选择图片  */
    override fun pick() {
        CoCo.with(activity)
            .pick(targetFile)
            .applyWithDispose()
            .start(PickImageCallback(this))
    }

    /** 拍摄图片  */
    override fun take() {
        CoCo.with(activity)
            .take(targetFile)
            .applyWithDispose()
            .start(TakeImageCallback(this))
    }

    override fun cancel() {}
}
