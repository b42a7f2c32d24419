/*
 * Binds renown records into list rows with load-more support, showing the formatted time, a type
 * description, and the renown number prefixed by the type's symbol.
 */
package com.bratelix.hzy.ui.user.bill

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.RenownRecord
import java.text.SimpleDateFormat
import java.util.Locale

class BillRenownAdapter : BaseQuickAdapter<RenownRecord, BaseViewHolder>(
    R.layout.item_bill_renown
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RenownRecord) {
        holder.setText(
            R.id.timeText,
            item.mtr_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        holder.setText(com.bratelix.core.R.id.titleText, item.getTypeDescribe())
        // The symbol and the number are joined as strings. For example, symbol "+" and mtr_renown
        // 5 give "+5".
        holder.setText(R.id.renownNumberText, item.getTypeSymbol() + item.mtr_renown)
    }

}
