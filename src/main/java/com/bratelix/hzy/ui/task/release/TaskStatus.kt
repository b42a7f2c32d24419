/*
 * Holds one task status entry, its id, count and name, plus status id constants.
 */
package com.bratelix.hzy.ui.task.release

data class TaskStatus(
    var id: String,
    var number: Int,
    var name: String) {
    companion object{
        const val COMPLETE = "complete"
        const val APPEAL = "appeal"
        const val REJECT = "reject"
        const val LOCK = "lock"
        const val UNDERWAY = "underway"
    }
}
