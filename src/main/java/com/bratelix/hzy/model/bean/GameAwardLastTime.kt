/*
 * Immutable pair of integers, mgr_time and mgr_num, with data-class equality and copy.
 */
package com.bratelix.hzy.model.bean

data class GameAwardLastTime(
    val mgr_time: Int,
    val mgr_num: Int
)
