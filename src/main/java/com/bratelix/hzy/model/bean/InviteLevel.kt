/*
 * Immutable pairing of a numeric level with its title text.
 */
package com.bratelix.hzy.model.bean

data class InviteLevel(
    val level: Int,
    val title: String
)
