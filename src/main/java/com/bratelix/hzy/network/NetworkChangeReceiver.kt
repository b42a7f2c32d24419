/*
 * Turns connectivity broadcasts into one shared connected flag. It reads the broadcast's network
 * info and changes MMKVHelper.hasNetwork only when the state differs. Each change is posted as a
 * Boolean on the "networkChange" bus, the same flag and channel NetworkHelper updates.
 */
package com.bratelix.hzy.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Parcelable
import com.bratelix.hzy.app.MMKVHelper
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Description:     监听网络变化
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context != null && intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {

                val netWorkInfo = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)
                // A missing extra, or one that is not a NetworkInfo, leaves the flag and the bus
                // untouched.
                if (netWorkInfo is NetworkInfo) {
                    if (netWorkInfo.isConnectedOrConnecting) {
                        // Comparing with the stored flag first means repeated broadcasts of the
                        // same state post nothing.
                        if (!MMKVHelper.hasNetwork) {
                            MMKVHelper.hasNetwork = true
                            LiveEventBus.get<Boolean>("networkChange").post(true)
                        }
                    } else {
                        if(MMKVHelper.hasNetwork) {
                            MMKVHelper.hasNetwork = false
                            LiveEventBus.get<Boolean>("networkChange").post(false)
                        }
                    }
                }

        }
    }
}
