/*
 * Value holding a device type code, its display name and an icon that defaults to 0.
 */
package com.bratelix.hzy.ui.task.release

data class SupportDevice(val type: Int, val typeName: String, val icon: Int = 0)
