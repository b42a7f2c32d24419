/*
 * Starts a gallery pick or a camera capture into targetFile and hands the result to callbacks that
 * upload through the activity. Choosing cancel does nothing.
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.ui.dialog.bottomsheet.SelectPhotoDialogFragment
import com.qw.photo.CoCo
import java.io.File

/**
 * activity is public so the callbacks can reach it.
 */
class PhotoSelectListener(val activity: TaskReleaseActivity, private val targetFile: File) : SelectPhotoDialogFragment.OnSelectPhotoListener {
    override fun pick() {
        CoCo.with(activity).pick().targetFile(targetFile).applyWithDispose().start(PickImageCallback(this))
    }

    override fun take() {
        CoCo.with(activity).take(targetFile).applyWithDispose().start(TakeImageCallback(this))
    }

    override fun cancel() {

    }
}
