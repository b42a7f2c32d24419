/*
 * Answers every bridge call that has a context by posting true on the "rank" bus; the payload is
 * ignored and the callback is never invoked.
 */
package com.bratelix.hzy.base.jsbridge

import android.content.Context
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class RankBridgeHandler : BridgeHandler() {

    override fun handler(context: Context?, data: String?, function: CallBackFunction?) {
        if (context != null) {
            LiveEventBus.get<Boolean>("rank").post(true)
        }
    }

}
