/*
 * Data record for one task step; every field defaults to zero or empty text, so it builds with no
 * arguments, and viewType holds a step-kind code from the companion.
 */
package com.bratelix.hzy.model.bean

/**
 * Only inputs is read-only; every other field can be reassigned.
 */
data class TaskStepInfo(
    var viewType: Int = VIEW_TYPE_SIMPLE_LINK,
    var types: String = "",
    var content: String = "",
    var stepdesc: String = "",
    val inputs: Int = 0,
    var orders: Int = 0,
    var task: String = "",
    var keys: String = "",
    var imageFilepath: String = "",
    var imageUrl: String = "",
    var tt_package: String = ""
) {
    /**
     * Codes run 1 to 13 with no gaps or repeats.
     */
    companion object {
        const val VIEW_TYPE_SIMPLE_LINK = 1
        const val VIEW_TYPE_SIMPLE_DIAGRAM = 2
        const val VIEW_TYPE_LINK = 3

        //查看二维码
        const val VIEW_TYPE_DIAGRAM = 4
        const val VIEW_TYPE_COLLECT_INFO = 5
        const val VIEW_TYPE_COPY_DATA = 6
        const val VIEW_TYPE_IMAGE_TEXT_EXPLAIN = 7

        //扫码二维码
        const val VIEW_TYPE_QR_CODE = 8
        const val VIEW_TYPE_COMMAND = 9
        const val VIEW_TYPE_SUBMIT_DIAGRAM = 10
        const val VIEW_TYPE_SUBMIT_COLLECT_INFO = 11

        //审核二维码
        const val VIEW_TYPE_AUDIT_DIAGRAM = 12

        //审核填写单号
        const val VIEW_TYPE_AUDIT_COLLECT_INFO = 13
    }
}
