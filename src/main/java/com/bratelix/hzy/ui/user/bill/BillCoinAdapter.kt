/*
 * Binds CoinRecord items into item_bill_coin rows: a circle-cropped avatar, mc_time formatted to
 * the minute, the title, and the amount. Through LoadMoreModule, a hosting fragment can page the
 * list.
 */
package com.bratelix.hzy.ui.user.bill

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.model.bean.CoinRecord
import java.text.SimpleDateFormat
import java.util.Locale

class BillCoinAdapter :
    BaseQuickAdapter<CoinRecord, BaseViewHolder>(R.layout.item_bill_coin), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CoinRecord) {
        holder.getView<ImageView>(R.id.avatarImg).circleCrop(context, item.avatar())
        holder.setText(
            R.id.timeText,
            item.mc_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        holder.setText(R.id.titleText, item.mc_title)
        // mc_coin is shown as it is after the symbol, with no unit conversion or zero stripping,
        // unlike the balance rows.
        holder.setText(R.id.priceText, item.symbol + item.mc_coin)
    }
}
