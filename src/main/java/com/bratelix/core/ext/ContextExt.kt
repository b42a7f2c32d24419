/*
 * Helpers on Context, Fragment and Activity for toasts, dp conversion, inflation, compat colors
 * and drawables, screen size, hiding the keyboard and system services. Most extensions have a
 * top-level twin that takes the Context as its first argument. The twin's @JvmName is needed
 * because an extension compiles to a static method with the same JVM signature as such a twin.
 * System services are fetched with safe casts, so a null or differently typed service yields null
 * instead of throwing.
 */
package com.bratelix.core.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Context.toast(msg: CharSequence) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(msg: CharSequence) {
    // context is null when the fragment is not attached, and then no toast is shown.
    context?.toast(msg)
}

fun Context.dp2px(dp: Int): Int = dp2px(this, dp)

@JvmName("dp2pxContext")
fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * attachToRoot defaults to true exactly when a root is passed.
 */
fun Context.inflate(@LayoutRes layoutId: Int, root: ViewGroup? = null, attachToRoot: Boolean = root != null): View =
    LayoutInflater.from(this).inflate(layoutId, root, attachToRoot)

fun Context.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@JvmName("getCompatColorContext")
fun getCompatColor(context: Context, @ColorRes id: Int): Int = context.getCompatColor(id)

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getCompatDrawableContext")
fun getCompatDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getCompatDrawable(id)

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

@JvmName("getScreenWidthContext")
fun getScreenWidth(context: Context): Int = context.getScreenWidth()

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

@JvmName("getScreenHeightContext")
fun getScreenHeight(context: Context): Int = context.getScreenHeight()

/**
 * 隐藏软键盘
 */
fun Activity.hideKeyboard() {
    // Falls back to the decor view when nothing has focus, so a window token is still available.
    val view = currentFocus ?: window.decorView
    getInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.getClipboardManager(): ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

@JvmName("getClipboardManagerContext")
fun getClipboardManager(context: Context): ClipboardManager? = context.getClipboardManager()

fun Context.getActivityManager(): ActivityManager? = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

fun Context.getInputMethodManager(): InputMethodManager? =
    getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

/**
 * Looked up through the application context rather than the given one.
 */
fun getWifiManager(context: Context): WifiManager? =
    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

fun getTmpFileDir(context: Context, dirName: String): String = context.getTmpFileDir(dirName)

suspend fun scanFileList(context: Context, fileList: List<java.io.File>, success: () -> Unit = {}) =
    context.scanFileList(fileList, success)
