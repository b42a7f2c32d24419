/*
 * Describes one photo to display, loaded either from a URL or from a drawable resource, depending
 * on its type.
 */
package com.bratelix.hzy.ui.photo

data class PhotoBrose(var type: String,
                      var url: String = "",
                      var resource: Int = 0) {

    companion object {
        const val TYPE_URL = "type_url"
        const val TYPE_RESOURCE = "type_resource"
    }
}
