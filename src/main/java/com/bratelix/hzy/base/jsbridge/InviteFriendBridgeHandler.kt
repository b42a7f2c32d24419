/*
 * Decodes the bridge payload into a ShareImage, posts it on the "invite_friend" bus and replies to
 * the page with a confirmation string.
 */
package com.bratelix.hzy.base.jsbridge

import android.content.Context
import com.google.gson.Gson
import com.bratelix.core.ext.lastClickTime
import com.bratelix.hzy.model.bean.ShareImage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class InviteFriendBridgeHandler : BridgeHandler() {
    override fun handler(context: Context?, data: String?, function: CallBackFunction?) {

        if (context != null) {
            val shareImage = Gson().fromJson(data, ShareImage::class.java)
            if (shareImage != null){
                // lastClickTime is a top-level value from the core ext package, not a field of
                // this handler; a call within 500 ms of its last update, e.g. 300 ms, is dropped
                // with no reply.
                if ((System.currentTimeMillis() - lastClickTime) > 500) {
                    lastClickTime = System.currentTimeMillis()
                    LiveEventBus.get<Any>("invite_friend").post(shareImage)
                    function?.onCallBack("已调起邀请好友")
                }

            }
        }
    }
}
