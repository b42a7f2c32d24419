/*
 * Carries one row of a multi-type ranking list. viewType selects the row layout, and the other
 * fields hold the data a row of that type may need.
 */
package com.bratelix.hzy.ui.user.rank

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bratelix.hzy.model.bean.RankInfo
import com.bratelix.hzy.model.bean.RankMy

data class RankViewType(
        val viewType: Int,
        var rankType: String,
        var rankTopThreeList: MutableList<RankInfo> = mutableListOf(),
        var rankMy: RankMy? = null,
        var rankInfo: RankInfo? = null,
) : MultiItemEntity {
    /**
     * Ids for the four row kinds, passed in as viewType.
     */
    companion object {
        const val VIEW_TYPE_RANK_TOP_THREE = 0
        const val VIEW_TYPE_RANK_MY = 1
        const val VIEW_TYPE_RANK_SELECTION = 2
        const val VIEW_TYPE_RANK_INFO = 3
    }

    /**
     * Fixed from viewType at construction, so a row's layout cannot change later, even though the
     * payload fields are mutable.
     */
    override val itemType: Int = viewType
}
