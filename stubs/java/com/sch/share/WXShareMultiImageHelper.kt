/*
 * Stand-in for WXShareMultiImage (com.sch.share, a JitPack library that is not served): hands the
 * images to WeChat's share screen as one ACTION_SEND_MULTIPLE through the app's FileProvider;
 * WeChat itself is not here.
 */
package com.sch.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

object WXShareMultiImageHelper {

    @JvmStatic
    fun shareToSession(activity: Activity, images: Array<File>) {
        val uris = ArrayList<Uri>(images.map {
            FileProvider.getUriForFile(activity, "${activity.packageName}.fileProvider", it)
        })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setComponent(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"))
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show()
        }
    }
}
