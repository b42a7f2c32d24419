/*
 * Decodes the bridge payload with Gson into an InviteLevel and posts that object on the
 * "friend_detail" bus; the page gets no callback reply.
 */
package com.bratelix.hzy.base.jsbridge

import android.content.Context
import com.google.gson.Gson
import com.bratelix.hzy.model.bean.InviteLevel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class FriendDetailBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context?,
        data: String?,
        function: CallBackFunction?
    ) {

        if (context != null) {
            val inviteLevel = Gson().fromJson(data, InviteLevel::class.java)
            // Gson returns null for a null or empty payload, so those calls post nothing.
            if (inviteLevel != null) {
                LiveEventBus.get<Any>("friend_detail").post(inviteLevel)
            }
        }
    }
}
