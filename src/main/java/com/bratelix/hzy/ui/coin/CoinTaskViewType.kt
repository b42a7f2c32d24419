package com.bratelix.hzy.ui.coin

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bratelix.hzy.model.bean.CoinTask

/**
 * Exactly one of the nullable payloads is expected to be set, chosen by type.
 */
data class CoinTaskViewType(
    var type: Int,
    var coinTaskSelection: CoinTaskSelection? = null,
    var customTask: CustomTask? = null,
    var coinTask: CoinTask? = null,
) : MultiItemEntity {

    // Fixed at construction; later changes to type do not affect it
    override val itemType: Int = type

    /**
     * These are the itemType values that the multi-type adapter switches on.
     */
    companion object {

        const val VIEW_TYPE_SELECTION = 0

        const val VIEW_TYPE_COIN_TASK = 1

        const val VIEW_TYPE_CUSTOM_TASK = 2
    }

}
