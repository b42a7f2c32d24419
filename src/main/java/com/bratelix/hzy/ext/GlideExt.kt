package com.bratelix.hzy.ext

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bratelix.hzy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param url String 图片链接
 * @param placeholder Int 占位符(图)资源id,若不指定则默认为 R.drawable.ic_launcher（初始化失败占位符）
 */
fun ImageView.circleCrop(
    context: Context,
    url: String,
    placeholder: Int = R.drawable.ic_launcher,
) {
    // Disk caching is off for URL loads, so every call fetches the image again. The resource
    // variant below keeps Glide's default caching.
    val options = RequestOptions()
        .circleCrop()
        .placeholder(placeholder)
        .error(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
    // This goes through the String? overload, which uses asBitmap, so an animated image shows only
    // its first frame.
    load(context, url, options)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param resId Int 图片资源id
 * @param placeholder Int 占位符(图)资源id,若不指定则默认为 R.drawable.ic_launcher（初始化失败占位符）
 */
fun ImageView.circleCrop(
    context: Context,
    resId: Int,
    placeholder: Int = R.drawable.ic_launcher,
) {
    val options = RequestOptions()
        .circleCrop()
        .placeholder(placeholder)
        .error(placeholder)
    load(context, resId, options)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param url String 图片链接
 * @param options RequestOptions 图片加载参数
 */
fun ImageView.load(
    context: Context,
    url: String?,
    options: RequestOptions,
) {
    // asBitmap always decodes to a static bitmap. A null url is accepted; Glide then shows the
    // fallback or error drawable from options instead of loading.
    Glide.with(context).asBitmap().load(url).apply(options).into(this)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param url String 图片链接
 */
fun ImageView.load(context: Context, url: String?) {
    // With no options there is no placeholder or error drawable, and Glide's default disk caching
    // applies.
    Glide.with(context).asBitmap().load(url).into(this)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param resId Int 图片资源id
 * @param options RequestOptions 图片加载参数
 */
fun ImageView.load(
    context: Context,
    resId: Int,
    options: RequestOptions,
) {
    // Without asBitmap, a resource keeps its own drawable type rather than being flattened to a
    // bitmap.
    Glide.with(context).load(resId).apply(options).into(this)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param uri Uri 图片链接地址
 */
fun ImageView.load(context: Context, uri: Uri) {
    Glide.with(context).load(uri).into(this)
}

/**
 * 加载图片到[ImageView]
 * @param context Context 上下文对象
 * @param uri Uri 图片链接地址
 * @param options RequestOptions 图片加载参数
 */
fun ImageView.load(
    context: Context,
    uri: Uri,
    options: RequestOptions,
) {
    Glide.with(context).load(uri).apply(options).into(this)
}

/**
 * 下载图片并复制到指定目录
 * @param dirName String 目标目录
 * @param imageList List<String> 图片链接列表
 * @param success 全部完成后回调(含复制后的文件列表)
 * @param failed 出错时回调(包括 success 回调中抛出的异常)
 */
suspend fun Context.getFileList(
    dirName: String,
    imageList: List<String>,
    success: suspend CoroutineScope.(MutableList<File>) -> Unit = {},
    failed: suspend CoroutineScope.() -> Unit = {},
) {
    // submit().get() blocks until each download finishes, so the whole body runs on the IO
    // dispatcher and not on the caller's thread.
    withContext(Dispatchers.IO) {
        runCatching {
            // Downloads run one at a time, in list order. Each copy is named from the current time
            // in milliseconds and the list index plus ".jpg", whatever the source format. copyTo creates missing
            // parent directories and, with overwrite true, replaces an existing file of that name.
            // An empty list yields an empty result.
            val files = imageList.mapIndexed { index, url ->
                Glide.with(this@getFileList).download(url).submit().get().copyTo(
                    File(dirName, "${System.currentTimeMillis()}_$index.jpg"), true
                )
            }.toMutableList()
            // success runs on the IO dispatcher inside runCatching, so anything it throws is
            // routed to failed.
            success.invoke(this, files)
        }.onFailure {
            // failed receives no exception. The first failing URL stops the rest, and files
            // already copied stay on disk.
            failed.invoke(this)
        }
    }
}

@JvmName("getFileListOf")
suspend fun getFileList(
    context: Context,
    dirName: String,
    imageList: List<String>,
    success: suspend CoroutineScope.(MutableList<File>) -> Unit = {},
    failed: suspend CoroutineScope.() -> Unit = {},
) = context.getFileList(dirName, imageList, success, failed)
