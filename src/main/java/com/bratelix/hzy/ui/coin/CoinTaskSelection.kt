package com.bratelix.hzy.ui.coin

import androidx.annotation.DrawableRes

/**
 * Describe 任务分类实体类
 */
data class CoinTaskSelection(
    var name: String = "",
    @DrawableRes var image: Int = 0
)
