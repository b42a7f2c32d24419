/*
 * Stand-in for mylhyl's QREncode (not served): encodes the contents as a QR code with zxing, which
 * is served.
 */
package com.mylhyl.zxing.scanner.encode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class QREncode private constructor(private val contents: String, private val margin: Int, private val size: Int) {

    fun encodeAsBitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to margin))
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    class Builder(context: Context) {
        private var contents = ""
        private var margin = 4
        private val size = (context.resources.displayMetrics.widthPixels / 2).coerceAtLeast(200)

        fun setMargin(margin: Int): Builder = apply { this.margin = margin }

        fun setContents(contents: String): Builder = apply { this.contents = contents }

        fun build(): QREncode = QREncode(contents, margin, size)
    }
}
