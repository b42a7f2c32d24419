/*
 * Receives broadcasts, returns early when context or intent is null, and otherwise only reads the
 * intent's action.
 */
package com.bratelix.hzy.ui.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ChatBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        intent.action
    }
}
