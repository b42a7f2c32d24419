/*
 * Stand-in for the MSA OAID SDK's JLibrary (not served): a device-identifier service that is not
 * rebuilt here; InitEntry does nothing.
 */
package com.bun.miitmdid.core

import android.content.Context

object JLibrary {
    @JvmStatic
    fun InitEntry(context: Context) {
    }
}
