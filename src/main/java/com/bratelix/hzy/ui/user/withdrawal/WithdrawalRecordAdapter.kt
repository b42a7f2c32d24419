/*
 * Binds each WithdrawalRecord to an item_withdrawal_record row, showing its status, hc_time
 * formatted with formatDiffTime and hc_money passed through fenConversionYuan. Implementing
 * LoadMoreModule supplies the loadMoreModule that the record screen uses for paging.
 */
package com.bratelix.hzy.ui.user.withdrawal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDiffTime
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.model.bean.WithdrawalRecord

class WithdrawalRecordAdapter :
    BaseQuickAdapter<WithdrawalRecord, BaseViewHolder>(R.layout.item_withdrawal_record),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WithdrawalRecord) {
        holder.setText(R.id.withdrawalStatusText, item.status)
        holder.setText(R.id.withdrawalTimeText, item.hc_time.formatDiffTime())
        holder.setText(R.id.withdrawalMoneyText, item.hc_money.fenConversionYuan().toString())
    }
}
