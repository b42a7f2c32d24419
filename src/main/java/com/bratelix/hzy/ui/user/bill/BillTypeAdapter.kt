/*
 * Binds bill type names as tab rows and highlights the row whose adapter position equals selectId,
 * with a white background, red text and a visible underline. Every other row gets the default
 * background, content text colour and a hidden line. Changing selectId does not redraw rows by
 * itself, because convert only reads it when a row is bound.
 */
package com.bratelix.hzy.ui.user.bill

import android.widget.RelativeLayout
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R

class BillTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bill_type) {

    /**
     * Holds a row position, not an id. It starts at 0, so the first row is highlighted until it is
     * changed.
     */
    var selectId = 0

    override fun convert(holder: BaseViewHolder, billTypeName: String) {
        val layout = holder.getView<RelativeLayout>(R.id.billTypeLayout)
        val nameText = holder.getView<TextView>(R.id.billTypeNameText)
        val line = holder.getView<View>(R.id.tabLineView)
        nameText.text = billTypeName
        if (selectId == holder.layoutPosition) {
            layout.setBackgroundColor(getCompatColor(context, R.color.white))
            nameText.setTextColor(getCompatColor(context, R.color.text_red))
            line.visibility = View.VISIBLE
        } else {
            layout.setBackgroundColor(getCompatColor(context, R.color.layoutDefault))
            nameText.setTextColor(getCompatColor(context, R.color.text_content))
            line.visibility = View.GONE
        }
    }

}
