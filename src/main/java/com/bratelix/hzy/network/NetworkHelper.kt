/*
 * On Android N and newer, registers a NetWorkUtil callback that maps string statuses onto the
 * shared MMKVHelper.hasNetwork flag and posts each flip on the "networkChange" bus, as
 * NetworkChangeReceiver does. The flag is read before it is written, so only transitions are
 * posted. The "mobile" and "wifi" statuses change neither the flag nor the bus.
 */
package com.bratelix.hzy.network

import android.content.Context
import android.os.Build
import com.bratelix.core.util.NetWorkUtil
import com.bratelix.hzy.app.MMKVHelper
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Description:     network helper
 */
object NetworkHelper {

    fun initNetWorkCallback(context: Context) {
        // Below API 24 this call registers nothing and returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            NetWorkUtil.registerNetworkCallback(context, object : NetWorkUtil.NetworkChangeListener {
                override fun onNetworkChange(networkStatus: String) {
                    when (networkStatus) {
                        "mobile" -> {
                            //移动网络
                        }
                        "wifi" -> {
                            //wifi
                        }
                        "connected" -> {
                            //已连接但是无法上网 / 断开网络
                            if (MMKVHelper.hasNetwork) {
                                // A "connected" status counts as losing usable network, so the
                                // flag goes false and false is posted once.
                                MMKVHelper.hasNetwork = false
                                LiveEventBus.get<Boolean>("networkChange").post(false)
                            }
                        }
                        "available" -> {
                            //已连接
                            if (!MMKVHelper.hasNetwork) {
                                MMKVHelper.hasNetwork = true
                                LiveEventBus.get<Boolean>("networkChange").post(true)
                            }
                        }
                    }

                }
            })
        }
    }
}
