/*
 * Holds everything a share action needs: the share type, the target scene, the page URL, the
 * title, the description and an optional image URL.
 */
package com.bratelix.hzy.ui.share

data class BaseShare(var shareType: String,
                         var shareScene: String,
                         var webpageUrl: String,
                         var title: String,
                         var description: String,
                         var imageUrl: String = "") {
    companion object {
        const val SHARE_TYPE_IMAGE = "share_type_image"
        const val SHARE_TYPE_WEB_PAGE = "share_type_web_page"
    }
}
