/*
 * Stand-in for the CoCo photo library (com.qw.photo, a JitPack library that is not served): pick
 * hands on to the system picker (ACTION_PICK) and copies the chosen image into the target file;
 * take hands on to the camera (ACTION_IMAGE_CAPTURE) writing into the target file through the
 * app's FileProvider. The result goes to the callback with the file and its bitmap.
 */
package com.qw.photo

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.qw.photo.callback.GetImageCallBack
import com.qw.photo.pojo.PickResult
import com.qw.photo.pojo.TakeResult
import java.io.File

object CoCo {

    @JvmStatic
    fun with(activity: FragmentActivity): Launcher = Launcher(activity)

    @JvmStatic
    fun with(fragment: Fragment): Launcher = Launcher(fragment.requireActivity())

    class Launcher(private val activity: FragmentActivity) {

        fun pick(): PickBuilder = PickBuilder(activity, null)

        fun pick(targetFile: File): PickBuilder = PickBuilder(activity, targetFile)

        fun take(targetFile: File): TakeBuilder = TakeBuilder(activity, targetFile)
    }

    class PickBuilder(private val activity: FragmentActivity, private var targetFile: File?) {

        fun targetFile(file: File): PickBuilder = apply { targetFile = file }

        /**
         * Returns the builder unchanged, so no compression step runs and the result's bitmap is
         * the full decoded file, unlike CoCo, which applies its dispose settings here.
         */
        fun applyWithDispose(): PickBuilder = this

        fun start(callback: GetImageCallBack<PickResult>) {
            val file = targetFile ?: File(activity.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
            launch(activity, Intent(Intent.ACTION_PICK).setType("image/*"), callback) { data ->
                val uri = data?.data ?: throw IllegalStateException("no image picked")
                activity.contentResolver.openInputStream(uri)!!.use { input ->
                    file.parentFile?.mkdirs()
                    file.outputStream().use { input.copyTo(it) }
                }
                PickResult(file, BitmapFactory.decodeFile(file.absolutePath))
            }
        }
    }

    class TakeBuilder(private val activity: FragmentActivity, private val targetFile: File) {

        /**
         * As with picking, no compression step runs here, unlike CoCo, so the result holds the
         * camera's full-size file.
         */
        fun applyWithDispose(): TakeBuilder = this

        fun start(callback: GetImageCallBack<TakeResult>) {
            targetFile.parentFile?.mkdirs()
            val output: Uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileProvider", targetFile)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            launch(activity, intent, callback) {
                if (!targetFile.exists()) throw IllegalStateException("no photo taken")
                TakeResult(targetFile, BitmapFactory.decodeFile(targetFile.absolutePath))
            }
        }
    }

    private fun <T> launch(activity: FragmentActivity, intent: Intent, callback: GetImageCallBack<T>, result: (Intent?) -> T) {
        val key = "coco_${System.nanoTime()}"
        var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) {
            launcher?.unregister()
            if (it.resultCode != Activity.RESULT_OK) {
                callback.onFailed(Exception("cancelled"))
                return@register
            }
            try {
                callback.onSuccess(result(it.data))
            } catch (e: Exception) {
                callback.onFailed(e)
            }
        }
        launcher.launch(intent)
    }
}
