/*
 * Binds report reason templates to rows, each showing the template's mct_con text and a radio
 * icon. The icon is checked only for the row whose layout position equals selectId. The owner sets
 * selectId and refreshes the list.
 */
package com.bratelix.hzy.ui.chat

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class ReportChatAdapter :
    BaseQuickAdapter<SingleChatReportMessageTemplate, BaseViewHolder>(R.layout.item_report_chat) {

    /**
     * Holds a row position, not a template id. -1 leaves every row unchecked.
     */
    var selectId = -1
    override fun convert(holder: BaseViewHolder, item: SingleChatReportMessageTemplate) {
        holder.getView<TextView>(R.id.reportReasonText).text = item.mct_con
        holder.setImageResource(
            R.id.selectReasonIcon,
            if (selectId == holder.layoutPosition) R.mipmap.ic_radio_checked else R.mipmap.ic_radio_unchecked
        )
    }


}
