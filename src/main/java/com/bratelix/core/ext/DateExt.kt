/*
 * Formats and parses dates with SimpleDateFormat, defaulting to "yyyy-MM-dd HH:mm:ss" in the
 * Chinese locale. Long and Int timestamps pass through toMillis, which reads values with fewer
 * than 13 digits as seconds; Date values skip that step. The rest renders durations, countdowns
 * and relative times as Chinese text.
 */
package com.bratelix.core.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new formatter is built on every call, so callers using the default share no formatter state.
 */
private fun defaultFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)

/**
 * Server times are mostly unix seconds: a value under 13 digits is taken as seconds.
 */
private fun toMillis(time: Long): Long = if (time.toString().length < 13) time * 1000 else time

/**
 * A 10-digit value is multiplied by 1000; a 13-digit value is used as milliseconds. A negative
 * value also has fewer than 13 characters and is scaled.
 */
fun Long.formatDate(format: SimpleDateFormat = defaultFormat()): String = formatDate(this, format)

fun Int.formatDate(format: SimpleDateFormat = defaultFormat()): String = formatDate(toLong(), format)

fun Date.formatDate(format: SimpleDateFormat = defaultFormat()): String = format.format(this)

@JvmName("formatDateLong")
fun formatDate(time: Long, format: SimpleDateFormat = defaultFormat()): String = format.format(Date(toMillis(time)))

@JvmName("formatDateInt")
fun formatDate(time: Int, format: SimpleDateFormat = defaultFormat()): String = formatDate(time.toLong(), format)

@JvmName("formatDateDate")
fun formatDate(date: Date, format: SimpleDateFormat): String = format.format(date)

/**
 * 今天的日期 yyyy-MM-dd
 */
fun formatCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Date())

fun stringToDate(s: String, format: SimpleDateFormat = defaultFormat()): Date =
    try {
        // An unparsable string or a null result gives Date(0), the epoch, instead of throwing.
        format.parse(s) ?: Date(0)
    } catch (e: Exception) {
        Date(0)
    }

/**
 * 秒数转为时长 e.g. 90000 -> 1天1小时，为0的部分不显示，不足一分钟为0分钟
 */
fun formatTime(seconds: Int): String {
    // Example: 3725 gives 0 days, 1 hour and 2 minutes, i.e. "1小时2分钟". A negative input leaves
    // every part at or below zero and yields "0分钟".
    val day = seconds / 86400
    val hour = seconds % 86400 / 3600
    val minute = seconds % 3600 / 60
    val text = StringBuilder()
    if (day > 0) text.append(day).append("天")
    if (hour > 0) text.append(hour).append("小时")
    if (minute > 0) text.append(minute).append("分钟")
    return if (text.isEmpty()) "0分钟" else text.toString()
}

/**
 * 倒计时 HH:mm:ss，参数为毫秒
 */
fun formatSecondHour(millis: Long): String {
    // Negative input is clamped to zero. Hours do not wrap at 24, so 90,000,000 ms formats as
    // 25:00:00.
    val seconds = if (millis < 0) 0 else millis / 1000
    return String.format(Locale.CHINESE, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}

/**
 * 相对时间：刚刚、x分钟前、x小时前、x天前，超过30天显示日期
 */
fun Long.formatDiffTime(): String {
    // Difference in seconds; a timestamp in the future gives a negative diff and falls into "刚刚".
    val diff = (System.currentTimeMillis() - toMillis(this)) / 1000
    return when {
        diff < 60 -> "刚刚"
        diff < 3600 -> "${diff / 60}分钟前"
        diff < 86400 -> "${diff / 3600}小时前"
        // The 30-day threshold is 2,592,000 seconds. Older values pass the original number to
        // formatDate, which applies toMillis again.
        diff < 86400 * 30 -> "${diff / 86400}天前"
        else -> formatDate(this, SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE))
    }
}
