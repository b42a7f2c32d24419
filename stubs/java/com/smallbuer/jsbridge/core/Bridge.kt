/*
 * Stand-in for smallbuer's jsbridge (not served): the handlers the application registers by name,
 * and the web view whose JavaScript interface calls them.
 */
package com.smallbuer.jsbridge.core

import android.content.Context

object Bridge {
    private val handlers = mutableMapOf<String, BridgeHandler>()

    @JvmStatic
    fun registerHandler(handlerMap: Map<String, BridgeHandler>) {
        handlers.putAll(handlerMap)
    }

    @JvmStatic
    fun getHandler(name: String): BridgeHandler? = handlers[name]
}

abstract class BridgeHandler {
    abstract fun handler(context: Context?, data: String?, function: CallBackFunction?)
}

fun interface CallBackFunction {
    fun onCallBack(data: String)
}
