/*
 * Binds balance record rows for a list that supports paging. Each row shows its description,
 * bc_time formatted as year-month-day hour:minute, and the amount prefixed with the record's type
 * symbol.
 */
package com.bratelix.hzy.ui.task.friend

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.stripZeros
import com.bratelix.hzy.model.bean.BalanceRecord

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * LoadMoreModule supplies the loadMoreModule that RebateRewardFragment uses to trigger and finish
 * page loads.
 */
class RebateRewardAdapter : BaseQuickAdapter<BalanceRecord, BaseViewHolder>(R.layout.item_rebate_reward),
    LoadMoreModule {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BalanceRecord) {
        holder.setText(R.id.rewardDescText, item.typeDescribe)
        holder.setText(
            R.id.rewardTimeText,
            item.bc_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        // The amount goes through conversionUnit with scale 8 and then stripZeros, and typeSymbol
        // is placed in front unchanged.
        holder.setText(R.id.rewardText, "${item.typeSymbol}${item.bc_money.conversionUnit(scale = 8).stripZeros()}")
    }
}
