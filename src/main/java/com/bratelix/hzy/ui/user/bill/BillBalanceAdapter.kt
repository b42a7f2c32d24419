/*
 * Binds BalanceRecord items into item_bill_balance rows. Through LoadMoreModule, the hosting
 * fragment can page the list via loadMoreModule.
 */
package com.bratelix.hzy.ui.user.bill

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.stripZeros
import com.bratelix.hzy.model.bean.BalanceRecord
import java.text.SimpleDateFormat
import java.util.Locale

class BillBalanceAdapter :
    BaseQuickAdapter<BalanceRecord, BaseViewHolder>(R.layout.item_bill_balance), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BalanceRecord) {
        holder.getView<ImageView>(R.id.avatarImg).circleCrop(context, item.avatar())
        holder.setText(R.id.titleText, item.typeDescribe)
        holder.setText(
            R.id.timeText,
            item.bc_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        // The amount is the record's typeSymbol prefix followed by bc_money run through
        // conversionUnit with scale 8 and then stripZeros.
        holder.setText(
            R.id.priceText,
            item.typeSymbol + item.bc_money.conversionUnit(scale = 8)
                .stripZeros()
        )
    }
}
