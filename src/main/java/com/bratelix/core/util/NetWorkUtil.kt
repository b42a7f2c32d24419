/*
 * Registers a default-network callback that reports each change to a listener as one of the
 * strings described on the listener interface.
 */
package com.bratelix.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

object NetWorkUtil {

    interface NetworkChangeListener {
        /**
         * @param networkStatus "wifi"、"mobile"：当前网络类型；"available"：已连接；"connected"：断开或无法上网
         */
        fun onNetworkChange(networkStatus: String)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun registerNetworkCallback(context: Context, listener: NetworkChangeListener) {
        // Returns without registering anything when the connectivity service is missing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // One capability change can produce two calls: the transport ("wifi" or "mobile", if
            // either applies), then "available" or "connected". A validated Wi-Fi network gives
            // "wifi" then "available".
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    listener.onNetworkChange("wifi")
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    listener.onNetworkChange("mobile")
                }
                listener.onNetworkChange(
                    if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) "available" else "connected"
                )
            }

            // Loss of the default network and an unavailable network both report "connected".
            override fun onLost(network: Network) {
                listener.onNetworkChange("connected")
            }

            override fun onUnavailable() {
                listener.onNetworkChange("connected")
            }
        })
    }
}
