/*
 * Binds recharge records into list rows and supports load-more paging. Each row shows a title
 * chosen from the order type, the amount prefixed with a plus sign, the formatted time and a
 * status label.
 */
package com.bratelix.hzy.ui.user.bill

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.percent
import com.bratelix.hzy.ext.stripZeros
import com.bratelix.hzy.model.bean.RechargeRecord
import java.text.SimpleDateFormat
import java.util.Locale

class BillRechargeAdapter : BaseQuickAdapter<RechargeRecord, BaseViewHolder>(
    R.layout.item_bill_recharge
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RechargeRecord) {
        holder.setText(
            com.bratelix.core.R.id.titleText, when (item.hmc_order_type) {
                1 -> "充值"
                2 -> "交保证金"
                3 -> "购买VIP"
                else -> ""
            }
        )
        // The raw amount goes through percent and then stripZeros before the plus sign is added.
        holder.setText(R.id.moneyText, "+${stripZeros(percent(item.hmc_money))}")
        holder.setText(
            R.id.timeText,
            item.hmc_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        holder.setText(
            R.id.statusText, when (item.hmc_status) {
                0 -> "待付款"
                1 -> "充值成功"
                else -> "充值失败"
            }
        )
    }


}
