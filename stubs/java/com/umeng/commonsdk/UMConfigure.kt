/*
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common is served, but its classes fail the
 * JVM's bytecode verifier here): analytics is a service that is not rebuilt; it keeps the app key.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    var appKey: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String?, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
    }
}
