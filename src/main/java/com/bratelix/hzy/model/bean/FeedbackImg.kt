/*
 * Wraps one image string so that Feedback can hold its images as a list.
 */
package com.bratelix.hzy.model.bean

data class FeedbackImg(
    val img: String
)
