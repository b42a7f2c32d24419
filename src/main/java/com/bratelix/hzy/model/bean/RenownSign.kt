/*
 * Holds a single reputation amount as an Int, with no other fields.
 */
package com.bratelix.hzy.model.bean

data class RenownSign(
    val renown: Int
)
