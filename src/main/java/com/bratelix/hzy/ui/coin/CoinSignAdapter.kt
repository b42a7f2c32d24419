/*
 * Binds one day of the seven-day sign-in strip: a day label, a state icon, and optional
 * double-reward and red-packet labels.
 */
package com.bratelix.hzy.ui.coin

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import java.math.BigDecimal

/**
 * Describe 金币中心七日签到日历
 */
class CoinSignAdapter : BaseQuickAdapter<CoinSignDay, BaseViewHolder>(R.layout.item_coin_sign) {

    override fun convert(holder: BaseViewHolder, item: CoinSignDay) {
        holder.setText(R.id.signDayText, "${item.day}天")
        // The selected state follows isSign, so the layout can style signed days differently.
        holder.getView<android.view.View>(R.id.signDayText).isSelected = item.isSign
        // The cases are checked in order, so day 7 always shows the award icon even when it is
        // signed or doubled. For example, day 3 with both needDouble and isSign true shows the
        // double-reward icon.
        holder.setImageResource(
            R.id.signStateImage,
            when {
                item.day == 7 -> R.mipmap.ic_double_sign_award
                item.needDouble -> R.mipmap.ic_dialog_coin_sign_double_reward
                item.isSign -> R.mipmap.ic_double_sign_complete
                else -> R.mipmap.ic_double_sign_not
            }
        )
        // 可补签双倍奖励
        holder.setGone(R.id.signDoubleText, !item.needDouble)
        // compareTo ignores scale, so a reward of 0.00 also hides the label; equals would treat
        // 0.00 and 0 as different.
        holder.setGone(R.id.redPacketText, item.redPacketReward.compareTo(BigDecimal.ZERO) == 0)
        holder.setText(R.id.redPacketText, "${item.redPacketReward}元")
    }
}
