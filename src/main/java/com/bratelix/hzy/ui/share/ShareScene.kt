/*
 * Describes one share channel for the share dialog: a scene key from the companion constants, an
 * icon resource, a label, and whether the icon pulses.
 */
package com.bratelix.hzy.ui.share

/**
 * <pre>
 *    desc   : 分享渠道
 * </pre>
 */
data class ShareScene(var scene: String, var resId: Int, var name: String, var isScale: Boolean = false) {

    companion object {
        const val SHARE_SCENE_WX_SESSION = "share_wx_scene_session"
        const val SHARE_SCENE_WX_TIMELINE = "share_wx_scene_timeline"
        const val SHARE_SCENE_QQ = "share_scene_qq"
        const val SHARE_SCENE_QZONE = "share_scene_qzone"
        const val SHARE_SCENE_POSTER = "share_scene_poster"
    }
}
