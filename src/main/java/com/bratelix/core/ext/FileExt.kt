/*
 * Helpers for Android file work: reading assets, turning an image into a data URI, finding or
 * creating cache, picture, DCIM and download folders, writing bitmaps and bytes, registering files
 * with the media scanner, building shareable URIs, and deleting folders recursively. The two
 * scanFileList overloads build matching path and MIME arrays and pass them to
 * MediaScannerConnection; the bitmap overload first writes each bitmap through saveBitmap.
 * clearDir and deleteDir(File) share one recursive walk that stops at the first failed delete,
 * while deleteDir(String) and deleteDirWithFile ignore delete results.
 */
package com.bratelix.core.ext

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bytes are decoded with the platform default charset, and use closes the asset stream even if
 * reading throws.
 */
fun AssetManager.fileAsString(
    subdirectory: String,
    filename: String
): String {
    return open("$subdirectory/$filename").use {
        String(it.readBytes(), Charset.defaultCharset())
    }
}

/**
 * 图片xx.jpg转base64
 */
fun imageToBase64(file: File): String {
    // NO_WRAP keeps the Base64 text on one line, which a data URI needs; the prefix is image/jpeg
    // whatever the file holds.
    return "data:image/jpeg;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}

/**
 * 获取缓存目录
 * @param uniqueName
 * @return
 */
fun Context.getCacheFile(uniqueName: String): File {
    // The external cache is used only when storage is mounted; if externalCacheDir is still null,
    // the next lines fall back to the external storage root.
    val cachePath: String? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        externalCacheDir?.path
    } else {
        cacheDir.path
    }
    val cacheFile = File("${cachePath ?: Environment.getExternalStorageDirectory().absolutePath}${File.separator}${uniqueName}")
    if (!cacheFile.exists()) { // 创建目录
        cacheFile.mkdirs()
    }
    return cacheFile
}

/**
 * 保存图片
 * @param path 完整的保存路径
 * @param quality 1-100
 */
fun saveBitmap(
        path: String,
        bitmap: Bitmap,
        quality: Int = 100
): String {
    // Quality is clamped to 1..100, e.g. 0 becomes 1, 150 becomes 100, 80 stays 80.
    val nQuality = when {
        quality <= 0 -> 1
        quality > 100 -> 100
        else -> quality
    }
    // The stream creates or truncates the file and throws FileNotFoundException if the parent
    // folder is missing; output is always JPEG, whatever the path's extension.
    val fileOutputStream = FileOutputStream(path)
    fileOutputStream.use {
        bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, it)
    }
    return path
}

/**
 * 保存+扫描
 * @param dirName 文件夹全路径 e.g. DCIM + tmp
 */
suspend fun Context.scanFileList(
        dirName: String,
        bitmapList: List<Bitmap>,
        quality: Int = 80,
        success: () -> Unit = {}
) = withContext(Dispatchers.IO) {
    // step1 保存
    val pathList = bitmapList.reversed().mapIndexed { index, bitmap ->
        saveBitmap(dirName + File.separator + "${System.currentTimeMillis()}_$index.jpg", bitmap, quality)
    }
    // The MIME type comes from the extension, so the .jpg names above map to image/jpeg; the index
    // in each name keeps names apart when several are made in the same millisecond.
    val mimeList = pathList.map {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(it))
    }

    // step2 扫描
    val uriList = mutableListOf<Uri>()
    // scanFile returns at once and calls back once per file, so success runs after the last
    // callback, e.g. after the third for three bitmaps, not when withContext returns.
    MediaScannerConnection.scanFile(
            this@scanFileList,
            pathList.toTypedArray(),
            mimeList.toTypedArray()
    ) { _, uri ->
        uriList.add(uri)
        if (uriList.size >= pathList.size) success()
    }
}

/** 扫描图片文件
 * @param fileList 文件列表 */
suspend fun Context.scanFileList(
        fileList: List<File>,
        success: () -> Unit = {}
) = withContext(Dispatchers.IO) {
    // step1 拼装文件列表
    val pathList = fileList.reversed().map { file ->
        file.absolutePath
    }
    val mimeList = pathList.map {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(it))
    }

    // step2 扫描
    val uriList = mutableListOf<Uri>()
    // Paths were reversed above, so the last file in fileList is handed to the scanner first.
    MediaScannerConnection.scanFile(
            this@scanFileList,
            pathList.toTypedArray(),
            mimeList.toTypedArray()
    ) { _, uri ->
        uriList.add(uri)
        if (uriList.size >= pathList.size) success()
    }
}

/**
 * Only FileNotFoundException becomes a null result; other IO errors from write propagate to the
 * caller.
 */
fun Context.saveFile(buffer: ByteArray, saveFile: File): File? {
    var file: File? = saveFile
    try {
        val outSteam = FileOutputStream(saveFile)
        outSteam.use { it.write(buffer) }
    } catch (e: FileNotFoundException) {
        file = null
    }
    return file
}

/**
 * Returns an app-specific Pictures subfolder, creating it if missing.
 */
fun Context.getPicturesFileDir(dirName: String = "tmp"): String {
    val filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    val fileDir = File(filePath, dirName)
    if (!fileDir.exists()) { // 创建目录
        fileDir.mkdirs()
    }
    return fileDir.absolutePath
}

fun Context.getDCIMFileDir(dirName: String = "tmp"): String {
    val filePath = getExternalFilesDir(Environment.DIRECTORY_DCIM)
    val fileDir = File(filePath, dirName)
    if (!fileDir.exists()) { // 创建目录
        fileDir.mkdirs()
    }
    return fileDir.absolutePath
}

fun Context.getTmpFileDir(dirName: String = "shareTmp"): String {
    // Builds the public Downloads/<packageName>/<dirName> path, e.g.
    // Downloads/<packageName>/shareTmp by default.
    val fileDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${packageName}${File.separator}${dirName}")
    if (!fileDir.exists()) { // 创建目录
        fileDir.mkdirs()
    }
    return fileDir.absolutePath
}

fun Context.getFileUri(file: File): Uri {
    // From Android N a FileProvider content URI is used; its authority
    // "<packageName>.fileProvider" must match the provider declared in the manifest.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
    } else {
        Uri.fromFile(file)
    }
}

/**
 * Empties the folder but keeps it: a missing folder counts as success, null or a plain file as
 * failure, and the first undeletable entry stops the walk.
 */
fun clearDir(dir: File?): Boolean {
    dir ?: return false
    if (!dir.exists()) return true
    if (!dir.isDirectory) return false
    dir.listFiles()?.let { files ->
        if (files.isNotEmpty()) {
            files.forEach {
                if (it.isFile) {
                    if (!it.delete()) return false
                } else if (it.isDirectory) {
                    if (!deleteDir(it)) return false
                }
            }
        }
    }
    return true
}

/**
 * Same walk as clearDir, then the result is whether the now empty folder itself could be deleted.
 */
fun deleteDir(dir: File?): Boolean {
    dir ?: return false
    if (!dir.exists()) return true
    if (!dir.isDirectory) return false
    dir.listFiles()?.let { files ->
        if (files.isNotEmpty()) {
            files.forEach {
                if (it.isFile) {
                    if (!it.delete()) return false
                } else if (it.isDirectory) {
                    if (!deleteDir(it)) return false
                }
            }
        }
    }
    return dir.delete()
}

/**
 * 删除单个文件夹
 * @param[pPath] 被删除文件的文件名--全路径
 */
fun deleteDir(pPath: String) {
    // A blank path or the literal text "null" is ignored.
    if (pPath.isBlank() || "null" == pPath) {
        return
    }
    deleteDirWithFile(File(pPath))
}

/**
 * 递归删除文件夹
 * @param dir 将要删除的文件目录
 */
fun deleteDirWithFile(dir: File?) {
    // Best effort: delete results are ignored, and a plain file passed in is left in place.
    if (dir == null || dir.exists().not()) {
        return
    }
    if (dir.isDirectory) {
        val subFiles = dir.listFiles()
        subFiles?.forEach {
            if (it.isFile) {
                it.delete()
            } else if (it.isDirectory) {
                deleteDirWithFile(it)
            }
        }
        dir.delete()
    }
}
