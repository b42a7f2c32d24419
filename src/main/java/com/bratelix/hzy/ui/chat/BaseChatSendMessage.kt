/*
 * Holds the fields that chat requests share. tests is fixed at construction: it is thzy when
 * DebugConfig reports debug and hzy otherwise.
 */
package com.bratelix.hzy.ui.chat

import com.bratelix.hzy.app.DebugConfig

open class BaseChatSendMessage {
    var intention: String = ""
    var u_id: String = ""
    var callback: String = ""
    var token: String = ""

    val tests: String

    init {
        tests = getTestsString()
    }

    private fun getTestsString() = if (DebugConfig.isDebug()) {
        "thzy"
    } else {
        "hzy"
    }
}
