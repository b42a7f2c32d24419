/*
 * Stand-in for MMKV (served, but all of it is native Android code that cannot load on this JVM):
 * the members the app calls, kept in SharedPreferences.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val preferences: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun encode(key: String, value: Int): Boolean = preferences.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = preferences.edit().putLong(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = preferences.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Float): Boolean = preferences.edit().putFloat(key, value).commit()

    /**
     * A key read with a getter of another type than it was written with throws ClassCastException
     * here, as SharedPreferences does, unlike MMKV, which keeps no type per key.
     */
    fun decodeString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun decodeLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun decodeFloat(key: String, defaultValue: Float): Float = preferences.getFloat(key, defaultValue)

    fun removeValueForKey(key: String) {
        preferences.edit().remove(key).commit()
    }

    fun removeValuesForKeys(keys: Array<String>) {
        preferences.edit().apply { keys.forEach { remove(it) } }.commit()
    }

    companion object {
        private var context: Context? = null
        private var default: MMKV? = null

        /** @return 存储目录 */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            default = null
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = default ?: MMKV(
            (context ?: throw IllegalStateException("You should Call MMKV.initialize() first."))
                .getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
        ).also { default = it }
    }
}
