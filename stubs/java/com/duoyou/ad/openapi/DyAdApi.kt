/*
 * Stand-in for the Duoyou ad SDK (not served): an ad service that is not rebuilt; it only keeps
 * what it is given.
 */
package com.duoyou.ad.openapi

import android.content.Context

class DyAdApi private constructor() {
    var oaid: String = ""
        private set
    var appId: String = ""
        private set

    fun setOAID(context: Context, oaid: String) {
        this.oaid = oaid
    }

    fun init(appId: String, appKey: String) {
        this.appId = appId
    }

    companion object {
        private val api = DyAdApi()

        @JvmStatic
        fun getDyAdApi(): DyAdApi = api
    }
}
