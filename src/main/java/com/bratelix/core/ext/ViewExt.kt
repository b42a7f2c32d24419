/*
 * Puts HTML into a TextView in legacy mode and reads EditText content trimmed; the validators
 * check that trimmed text. Also holds a global mutable lastClickTime and a File.imageToBase64 that
 * calls a same-named function taking the File.
 */
package com.bratelix.core.ext

import android.widget.EditText
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.io.File

/**
 * 防重复点击的上次点击时间
 */
var lastClickTime: Long = 0L

fun TextView.fromHtml(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Every validator below runs on this trimmed text; isPassword checks only the 6 to 16 character
 * length.
 */
fun EditText.toTrim(): String = text.toString().trim()

@JvmName("toTrimEditText")
fun toTrim(editText: EditText): String = editText.toTrim()

/**
 * 6-16位密码
 */
fun EditText.isPassword(): Boolean = toTrim().length in 6..16

/**
 * 大陆手机号码
 */
fun EditText.isPhoneNumber(): Boolean = Regex("^1[3-9]\\d{9}$").matches(toTrim())

/**
 * 4-6位数字验证码
 */
fun EditText.isVerify(): Boolean = Regex("^\\d{4,6}$").matches(toTrim())

fun File.imageToBase64(): String = imageToBase64(this)
