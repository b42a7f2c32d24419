/*
 * Turns a bridge call with a context and any non-empty payload into a "complete_read_time" post on
 * the "event" bus; the payload content is ignored and no reply is sent.
 */
package com.bratelix.hzy.base.jsbridge

import android.content.Context
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class CompleteReadTimeBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context?,
        data: String?,
        function: CallBackFunction?
    ) {
        if (context != null) {
            if (!data.isNullOrEmpty()) {
                LiveEventBus.get<String>("event").post("complete_read_time")
            }
        }
    }
}
