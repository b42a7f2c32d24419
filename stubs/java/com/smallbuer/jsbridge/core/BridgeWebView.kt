/*
 * Stand-in for smallbuer's BridgeWebView (not served): a web view whose page calls
 * window.WebViewJavascriptBridge.callHandler(name, data, callbackId); the handler registered
 * under that name runs on the main thread, and its answer goes back to the page's
 * WebViewJavascriptBridge.onCallBack(callbackId, answer).
 */
package com.smallbuer.jsbridge.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled")
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(JavascriptBridge(), "WebViewJavascriptBridge")
    }

    inner class JavascriptBridge {
        @JavascriptInterface
        fun callHandler(name: String, data: String?, callbackId: String?) {
            post {
                Bridge.getHandler(name)?.handler(context, data) { answer ->
                    if (callbackId != null) {
                        evaluateJavascript(
                            "window.WebViewJavascriptBridge.onCallBack(${JSONObject.quote(callbackId)}, ${JSONObject.quote(answer)})",
                            null
                        )
                    }
                }
            }
        }
    }
}
