/*
 * Copies the source into a mutable ARGB_8888 bitmap and draws the watermark centered on it,
 * returning the copy and leaving src unchanged.
 */
package com.bratelix.core.util

import android.graphics.Bitmap
import android.graphics.Canvas

object WatermarkHelper {

    /**
     * 在图片中间绘制水印
     */
    fun createWaterMaskCenter(src: Bitmap, watermark: Bitmap): Bitmap {
        val result = src.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(
            watermark,
            (src.width - watermark.width) / 2f,
            (src.height - watermark.height) / 2f,
            null
        )
        return result
    }
}
