/*
 * Renders each item string as an amount chip ending in 元, highlighting the chip at selectId and
 * badging the first chip during a first withdrawal.
 */
package com.bratelix.hzy.ui.user.withdrawal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.fenConversionYuan
import com.ruffian.library.widget.RTextView
import java.math.BigDecimal

class WithdrawalAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_withdrawal_face_value) {

    /**选择id*/
    var selectId: Int = -1

    /**首次提现*/
    var firstWithdrawal = false

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvView = holder.getView<RTextView>(R.id.withdrawalFaceValueText)
        tvView.text = "${BigDecimal(item).fenConversionYuan(false)}元"
        tvView.isSelected = selectId == holder.layoutPosition
        // The badge shows only on row 0 while that row is unselected: selectId 2 shows it,
        // selectId 0 hides it.
        if (selectId != 0 && holder.layoutPosition == 0 && firstWithdrawal) {
            holder.setGone(R.id.firstWithdrawalImage, false)
        } else {
            holder.setGone(R.id.firstWithdrawalImage, true)
        }


    }
}
