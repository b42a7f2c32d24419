/*
 * Downscales a bitmap by shrinking both sides 1% more per step until the pixel count fits maxSize,
 * then draws a scaled copy through a Matrix.
 */
package com.bratelix.hzy.ext

import android.graphics.Bitmap
import android.graphics.Matrix

//默认最大像素数
const val DEFAULT_MAX_SIZE = 200 * 1024

/**
 * 矩阵压缩
 */
fun Bitmap.matrixCompressor(maxSize: Int = DEFAULT_MAX_SIZE): Bitmap {
    // 获取图片的宽高
    val height = this.height
    val width = this.width

    // 计算压缩比例
    var compressionRatio = 0
    var size = width * height
    // For example, 1000×1000 at the default limit stops at step 55, since 0.45² × 10⁶ ≈ 202,500 ≤
    // 204,800.
    while (size > maxSize) {
        compressionRatio++
        size = (width * height * calculateQuality(compressionRatio) * calculateQuality(compressionRatio)).toInt()
    }

    // 创建矩阵
    val matrix = Matrix()

    // 设置缩放比例
    val quality = calculateQuality(compressionRatio)
    matrix.postScale(quality, quality)

    // 压缩bitmap
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

//计算当前压缩系数
private fun calculateQuality(iteration: Int): Float {
    return (100 - iteration) / 100.0f
}
