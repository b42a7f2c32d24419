/*
 * Renders the sign-in guide grid with two layouts chosen by CoinSignDay.itemType. Ordinary days
 * get a card whose background, header color, coin image, status text and text color depend on
 * isSign and needDouble. The day-7 card shows only the day number and the red-packet amount. Each
 * ordinary-day branch sets all five of those views, so a recycled holder carries no styling over
 * from another day.
 */
package com.bratelix.hzy.ui.coin

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

/**
 * Describe 金币签到引导的Adapter
 */
class CoinSignGuideAdapter : BaseMultiItemQuickAdapter<CoinSignDay, BaseViewHolder>(null) {

    /**
     * Registers both view types before any data arrives; the superclass receives a null list, so
     * the layouts come only from these mappings.
     */
    init {
        addItemType(CoinSignDay.VIEW_TYPE_COMMON, R.layout.item_coin_sign_guide_common)
        addItemType(CoinSignDay.VIEW_TYPE_LAST, R.layout.item_coin_sign_guide_last)
    }

    override fun convert(holder: BaseViewHolder, item: CoinSignDay) {
        holder.setText(R.id.dayText, item.day.toString())
        when (item.itemType) {
            CoinSignDay.VIEW_TYPE_COMMON -> { // 普通天数
                val coinSignLayout = holder.getView<LinearLayout>(R.id.coinSignLayout)
                val dayLayout = holder.getView<LinearLayout>(R.id.dayLayout)
                val coinImage = holder.getView<ImageView>(R.id.coinImage)
                val signStatusText = holder.getView<TextView>(R.id.signStatusText)
                // needDouble matters only when isSign is true; an unsigned day ignores it and
                // shows the pending style.
                if (item.isSign) { // 已经签到
                    if (item.needDouble) { // 再领一份，双倍领取
                        coinSignLayout.setBackgroundResource(R.drawable.shape_dialog_coin_sign_double)
                        dayLayout.setBackgroundColor(Color.parseColor("#FD5957"))
                        coinImage.setImageResource(R.mipmap.ic_dialog_coin_sign_double_reward)
                        signStatusText.text = "双倍领取"
                    } else { // 已领取
                        coinSignLayout.setBackgroundResource(R.drawable.shape_dialog_coin_sign_selected)
                        dayLayout.setBackgroundColor(Color.parseColor("#CDCCCC"))
                        coinImage.setImageResource(R.mipmap.ic_dialog_coin_already_sign)
                        signStatusText.text = "已领取"
                    }
                    // Set after the inner branch so both signed states share the same muted text
                    // color.
                    signStatusText.setTextColor(Color.parseColor("#CBC2B2"))
                } else { // 未签到
                    coinSignLayout.setBackgroundResource(R.drawable.shape_dialog_coin_sign_default)
                    dayLayout.setBackgroundColor(Color.parseColor("#FD5957"))
                    coinImage.setImageResource(R.mipmap.ic_dialog_coin_not_sign)
                    signStatusText.text = "待签到"
                    signStatusText.setTextColor(Color.parseColor("#FB741E"))
                }
            }
            CoinSignDay.VIEW_TYPE_LAST -> { // 第七天，额外红包
                // BigDecimal.toString keeps the scale, so a reward of 5.00 shows as 5.00元红包 and
                // the default ZERO shows 0元红包.
                holder.setText(R.id.redPacketText, "${item.redPacketReward}元红包")
            }
        }
    }

}
