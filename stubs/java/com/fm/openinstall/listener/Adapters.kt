/*
 * Stand-in for the OpenInstall SDK's listeners (not served).
 */
package com.fm.openinstall.listener

import com.fm.openinstall.model.AppData

abstract class AppWakeUpAdapter {
    abstract fun onWakeUp(appData: AppData?)
}

abstract class AppInstallAdapter {
    abstract fun onInstall(data: AppData?)
}
