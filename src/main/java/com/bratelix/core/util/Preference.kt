/*
 * Property delegate that stores one value under name in MMKV's default instance. The type of
 * default picks the decode call, and the runtime type of the assigned value picks the encode call.
 * Any other type goes through the String branch.
 */
package com.bratelix.core.util

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 持久化属性委托，存于 MMKV 默认实例（BaseApplication 启动时初始化）
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The default instance is fetched on every access.
        val mmkv = MMKV.defaultMMKV()
        return when (default) {
            is Int -> mmkv.decodeInt(name, default)
            is Long -> mmkv.decodeLong(name, default)
            is Boolean -> mmkv.decodeBool(name, default)
            is Float -> mmkv.decodeFloat(name, default)
            else -> mmkv.decodeString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val mmkv = MMKV.defaultMMKV()
        // Assigning null takes the String branch, encoding a null string.
        when (value) {
            is Int -> mmkv.encode(name, value)
            is Long -> mmkv.encode(name, value)
            is Boolean -> mmkv.encode(name, value)
            is Float -> mmkv.encode(name, value)
            else -> mmkv.encode(name, value as String?)
        }
    }
}
