/*
 * Stand-in for the OpenInstall SDK (not served): install attribution is a service that is not
 * rebuilt. An install reports no channel and no data; a wake-up is reported only for an intent
 * that carries a uri, with that uri as its data.
 */
package com.fm.openinstall

import android.content.Context
import android.content.Intent
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData

object OpenInstall {
    private var debug = false

    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun getWakeUp(intent: Intent?, adapter: AppWakeUpAdapter) {
        intent?.data?.let { adapter.onWakeUp(AppData("", it.toString())) }
    }

    @JvmStatic
    fun getInstall(adapter: AppInstallAdapter) {
        adapter.onInstall(AppData("", ""))
    }
}
