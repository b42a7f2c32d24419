/*
 * Stand-in for Umeng push's message (see PushAgent): title, text and the custom payload.
 */
package com.umeng.message.entity

class UMessage(
    @JvmField var title: String,
    @JvmField var text: String,
    @JvmField var custom: String
) {
    @JvmField
    var msg_id: String = "$title$text$custom"
}
