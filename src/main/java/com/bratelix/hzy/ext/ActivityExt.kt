/*
 * Starts activities of a reified type with key-value extras, turning each pair into the matching
 * Intent.putExtra overload. startAct and startActivityArgs are aliases of the same call, and start
 * takes an Intent builder block instead of pairs.
 */
package com.bratelix.hzy.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * 按值的类型放入 Intent 参数
 */
fun Intent.putExtraPairs(vararg params: Pair<String, Any?>): Intent = apply {
    // Branches are tried in order, so a Bundle takes the Bundle overload before Parcelable. Any
    // other Serializable value, such as a Short or an ArrayList, goes to putExtra(Serializable),
    // and anything else throws.
    params.forEach { (key, value) ->
        when (value) {
            // A null value becomes a null String extra, so the key is present but reads back as
            // null.
            null -> putExtra(key, null as String?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass}")
        }
    }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(this, T::class.java).putExtraPairs(*params))
}

inline fun <reified T : Activity> Context.startAct(vararg params: Pair<String, Any?>) = startActivity<T>(*params)

inline fun <reified T : Activity> Context.startActivityArgs(vararg params: Pair<String, Any?>) = startActivity<T>(*params)

/**
 * Lets the caller set flags or extras directly on the Intent.
 */
inline fun <reified T : Activity> Context.start(block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, T::class.java).apply(block))
}

/**
 * 打开页面，finish 为 true 时关闭当前页
 */
inline fun <reified T : Activity> Activity.startActivityAndFinish(finish: Boolean, vararg params: Pair<String, Any?>) {
    startActivity<T>(*params)
    // The new activity is requested before this one finishes.
    if (finish) finish()
}
