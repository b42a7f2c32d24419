/*
 * Pairs an image uri with an integer type code.
 */
package com.bratelix.hzy.model.bean

data class PosterImage(
    val types: Int,
    val uri: String
)
