/*
 * Describes one action entry with a string id, a display name and an icon resource. The companion
 * constants are the id values.
 */
package com.bratelix.hzy.ui.task.release

data class TaskOperation(var id: String, var name: String, var icon: Int) {
    companion object {
        const val EDIT = "edit"
        const val SHARE = "share"
        const val CLOSE = "close"
        const val EXPORT_DATA = "export_data"
        const val START = "start"
        const val STOP = "stop"
        const val OPEN = "open"
        const val AUTO_REFRESH = "auto_refresh"
    }
}
