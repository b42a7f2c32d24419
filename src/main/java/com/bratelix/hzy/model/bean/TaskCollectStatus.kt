/*
 * Holds two mutable Int values, shop and task, changeable in place.
 */
package com.bratelix.hzy.model.bean

data class TaskCollectStatus(
    var shop: Int,
    var task: Int
)
