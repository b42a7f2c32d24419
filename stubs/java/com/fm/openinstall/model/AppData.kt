/*
 * Stand-in for the OpenInstall SDK's AppData (not served): the channel and the parameters a link
 * carried.
 */
package com.fm.openinstall.model

data class AppData(val channel: String, val data: String)
