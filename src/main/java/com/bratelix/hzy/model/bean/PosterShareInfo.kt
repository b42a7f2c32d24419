/*
 * Bundles a share code, link, title, text and a list of poster images.
 */
package com.bratelix.hzy.model.bean

data class PosterShareInfo(
    val code: String,
    val url: String,
    val title: String,
    val content: String,
    val img: List<PosterImage>
)
