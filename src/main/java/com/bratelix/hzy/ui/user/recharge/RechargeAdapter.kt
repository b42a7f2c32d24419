/*
 * Binds each level string into a grid cell that shows its value converted from fen to yuan. It
 * highlights the cell whose position equals selectId, which the activity sets on click before
 * refreshing all cells.
 */
package com.bratelix.hzy.ui.user.recharge

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.fenConversionYuan
import com.ruffian.library.widget.RLinearLayout
import java.math.BigDecimal

class RechargeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recharge_face_value) {

    /**
     * -1 matches no position, so no cell is highlighted.
     */
    var selectId = -1

    override fun convert(holder: BaseViewHolder, item: String) {
        val layout=holder.getView<RLinearLayout>(R.id.rechargeFaceValueLayout)
        val faceValue=fenConversionYuan(BigDecimal(item), false)
        holder.getView<TextView>(R.id.rechargeFaceValueText).text="${faceValue}"
        layout.isSelected = selectId == holder.layoutPosition
    }
}
