/*
 * Two integer flags that callers can change in place after construction.
 */
package com.bratelix.hzy.model.bean

data class TaskShopCollectStatus(var shield: Int, var shop: Int)
