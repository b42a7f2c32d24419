/*
 * Binds each CoinSignDay to one cell of a sign-in row. It sets a day label (the day number plus 天)
 * whose selected state follows isSign, and picks a state image.
 */
package com.bratelix.hzy.ui.coin

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

/**
 * Describe 金币连续七天签到的Adapter
 */
class CoinDoubleSignAdapter : BaseQuickAdapter<CoinSignDay, BaseViewHolder>(R.layout.item_coin_double_sign) {

    override fun convert(holder: BaseViewHolder, item: CoinSignDay) {
        val signStateImage = holder.getView<ImageView>(R.id.signStateImage)
        val signDateText = holder.getView<TextView>(R.id.signDateText)
        signDateText.text = "${item.day}天"
        signDateText.isSelected = item.isSign
        // Day 7 always shows the award image and returns early, so for that day isSign only
        // changes the label's selected state.
        if (item.day == 7) {
            signStateImage.setImageResource(R.mipmap.ic_double_sign_award)
            return
        }
        when (item.isSign) {
            true -> signStateImage.setImageResource(R.mipmap.ic_double_sign_complete)
            else -> signStateImage.setImageResource(R.mipmap.ic_double_sign_not)
        }
    }
}
