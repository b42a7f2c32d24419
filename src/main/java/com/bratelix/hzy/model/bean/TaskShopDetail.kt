/*
 * Pairs a TaskShop with its TaskShopCollectStatus in one value.
 */
package com.bratelix.hzy.model.bean

data class TaskShopDetail(val shop: TaskShop, val collect: TaskShopCollectStatus)
