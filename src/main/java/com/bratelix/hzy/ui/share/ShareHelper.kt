/*
 * Sends a WeChat share built from a BaseShare. shareWeChat uses the bitmap passed in, or first
 * loads one with Glide from the share's image URL, and then hands it to sendWeChatShare. That
 * method gets the WeChat API object through a callback and builds an image or web page message for
 * the chat or timeline scene. It then adds a 150 by 150 PNG thumbnail and sends the request. Each
 * send overwrites the shared mShareScene field with the share's scene.
 */
package com.bratelix.hzy.ui.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.app.BaseApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream

/**
 * <pre>
 *    desc   : 微信分享
 * </pre>
 */
object ShareHelper {
    //聊天类型
    private var mShareScene = "share_wx_scene_session"

    fun shareWeChat(context: Context, baseShare: BaseShare, resource: Bitmap? = null) {
        //网页图片或者web链接暂时未压缩
        if (resource != null) {
            sendWeChatShare(context, baseShare, resource)
        } else {
            val imageUrl = baseShare.imageUrl
            // An empty imageUrl loads the launcher icon instead. The share is sent only from
            // onResourceReady, so a load that fails sends nothing.
            Glide.with(context)
                .asBitmap()
                .load(if (imageUrl.isNotEmpty()) imageUrl else R.drawable.ic_launcher)
                .apply(RequestOptions().placeholder(R.drawable.ic_launcher))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        sendWeChatShare(context, baseShare, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    fun sendWeChatShare(context: Context, baseShare: BaseShare, resource: Bitmap) {
        BaseApplication.getIWeChatApi({
            // Without an installed client nothing is built and only a toast is shown.
            if (it.isWXAppInstalled) {
                mShareScene = baseShare.shareScene
                val request = SendMessageToWX.Req()
                val msg = WXMediaMessage()
                // Any share type other than the two below returns from the callback before
                // sendReq, so nothing is sent.
                when (baseShare.shareType) {
                    //图片类型
                    "share_type_image" -> {
                        msg.mediaObject = WXImageObject(resource)
                        request.transaction = buildTransaction("img")
                    }
                    //网站类型
                    "share_type_web_page" -> {
                        val wxWebPage = WXWebpageObject()
                        wxWebPage.webpageUrl = baseShare.webpageUrl
                        msg.mediaObject = wxWebPage
                        msg.title = baseShare.title
                        msg.description = baseShare.description
                        request.transaction = buildTransaction("webpage")
                    }
                    else -> return@getIWeChatApi
                }
                // Only the two WeChat scene keys are sent. A key such as SHARE_SCENE_QQ returns
                // here, after mShareScene has already been set.
                when (baseShare.shareScene) {
                    ShareScene.SHARE_SCENE_WX_TIMELINE -> request.scene = SendMessageToWX.Req.WXSceneTimeline
                    ShareScene.SHARE_SCENE_WX_SESSION -> request.scene = SendMessageToWX.Req.WXSceneSession
                    else -> return@getIWeChatApi
                }
                // The thumbnail is always 150 by 150, so a 600 by 300 image is squashed to a
                // square before being encoded as PNG.
                msg.thumbData = bmpToByteArray(thumbBitmap(resource), false)
                request.message = msg
                it.sendReq(request)
            } else context.toast("未安装微信客户端,请安装微信客户端后再进行分享。")
        }) {
            context.toast("调起微信失败")
        }
    }

    //压缩图片
    private const val THUMB_SIZE = 150
    fun thumbBitmap(bitmap: Bitmap): Bitmap {
        val bitmapOut = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        return bitmapOut
    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value 80 here.
        bmp.compress(Bitmap.CompressFormat.PNG, 80, output)
        // Recycling waits until compress has written the bytes, since a recycled bitmap can no
        // longer be read.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun buildTransaction(type: String): String {
        // The id is the type prefix followed by the current time in milliseconds, for example
        // "img" plus 1234567 gives "img1234567".
        return type + System.currentTimeMillis()
    }
}
