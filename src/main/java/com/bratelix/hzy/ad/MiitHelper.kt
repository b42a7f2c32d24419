/*
 * Reports a device identifier through a callback, taking it from DeviceUtil after giving
 * DeviceUtil the application context; the callback runs synchronously on the caller's thread.
 */
package com.bratelix.hzy.ad

import android.content.Context
import com.bratelix.core.util.DeviceUtil

/**
 * 设备标识（OAID）获取
 */
class MiitHelper {

    interface AppIdsUpdater {
        fun onIdsValid(ids: String)
    }

    /**
     * 没有厂商 OAID 服务时，以本机持久化的设备 ID 作为 OAID 回调
     */
    fun getDeviceIds(context: Context, updater: AppIdsUpdater) {
        DeviceUtil.setContext(context.applicationContext)
        updater.onIdsValid(DeviceUtil.getDeviceID())
    }
}
