/*
 * Stand-in for the CoCo photo library's results (see com.qw.photo.CoCo).
 */
package com.qw.photo.pojo

import android.graphics.Bitmap
import java.io.File

class PickResult(val targetFile: File?, val compressBitmap: Bitmap?)

class TakeResult(val targetFile: File?, val compressBitmap: Bitmap?)
