/*
 * Stand-in for the mdad ad SDK (not served): an ad service that is not rebuilt.
 */
package com.mdad.sdk.mduisdk

import android.content.Context

class AdManager private constructor() {
    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(context: Context): AdManager = instance
    }
}
