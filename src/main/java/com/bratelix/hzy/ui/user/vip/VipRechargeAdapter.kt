/*
 * Binds each VipRechargeFaceValue row with its name and price, tagging level 2 items and
 * highlighting the row at selectId.
 */
package com.bratelix.hzy.ui.user.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.model.bean.VipRechargeFaceValue
import com.ruffian.library.widget.RRelativeLayout

/**
 * 会员充值适配器
 */
class VipRechargeAdapter : BaseQuickAdapter<VipRechargeFaceValue, BaseViewHolder>(R.layout.item_vip_recharge) {

    /**
     * This is compared with layoutPosition, and it starts at 0 so the first row is highlighted.
     * Only convert reads it, so changed rows need a refresh.
     */
    var selectId = 0

    override fun convert(holder: BaseViewHolder, item: VipRechargeFaceValue) {
        holder.getView<RRelativeLayout>(R.id.rechargeFaceValueLayout).isSelected = selectId == holder.layoutPosition
        holder.setVisible(R.id.vipTagText, item.level == 2)
        holder.setText(R.id.vipNameText, item.names)
        holder.setText(R.id.vipPriceText, "\uffe5" + fenConversionYuan(item.money, false))
    }
}
