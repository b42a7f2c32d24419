/*
 * Renders the coin-task list from CoinTaskViewType items with three layouts chosen by itemType: 0
 * for a section header, 1 for a regular coin task and 2 for a custom money task. When an item's
 * payload for its type is null, convert sets no views for it. Taps on coinTaskStatusText are
 * reported as child clicks.
 */
package com.bratelix.hzy.ui.coin

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load

/**
 * Describe 赚金币任务列表
 */
class CoinTaskAdapter : BaseMultiItemQuickAdapter<CoinTaskViewType, BaseViewHolder>(null) {

    init {
        // These numbers must match the itemType values carried by CoinTaskViewType; the order of
        // registration does not matter.
        addItemType(0, R.layout.item_coin_task_selection)
        addItemType(2, R.layout.item_custom_task_money)
        addItemType(1, R.layout.item_coin_task)
        // Layouts 1 and 2 both bind a view with this id, so taps in either reach the child click
        // listener.
        addChildClickViewIds(R.id.coinTaskStatusText)
    }

    override fun convert(holder: BaseViewHolder, item: CoinTaskViewType) {
        when (item.itemType) {
            1 -> {
                val coinTask = item.coinTask ?: return
                holder.getView<ImageView>(R.id.coinTaskIconImage)
                    .load(context, coinTask.hct_img)
                holder.setText(
                    R.id.coinTaskTitleText,
                    coinTask.hct_main_title + coinTask.completeProgress
                )
                holder.setText(R.id.coinTaskDescText, coinTask.hct_subtitle)
                holder.setText(R.id.awardCoinText, "+${coinTask.hct_coin}")
                val coinTaskStatusText = holder.getView<TextView>(R.id.coinTaskStatusText)
                // Only 1 and 2 have their own styles, and any other status gets the to-complete
                // style; each branch sets text, text color and background together.
                when (coinTask.completeStatus) {
                    1 -> { // 可领取
                        coinTaskStatusText.text = coinTask.hct_button_receive
                        coinTaskStatusText.setTextColor(context.getCompatColor(R.color.text_title))
                        coinTaskStatusText.setBackgroundResource(R.drawable.shape_coin_task_receive)
                    }
                    2 -> { // 已领取
                        coinTaskStatusText.text = coinTask.hct_button_success
                        coinTaskStatusText.setTextColor(context.getCompatColor(R.color.white))
                        coinTaskStatusText.setBackgroundResource(R.drawable.shape_coin_task_complete)
                    }
                    else -> { // 去完成
                        coinTaskStatusText.text = coinTask.hct_button
                        coinTaskStatusText.setTextColor(context.getCompatColor(R.color.white))
                        coinTaskStatusText.setBackgroundResource(R.drawable.shape_coin_task_to_complete)
                    }
                }
            }
            2 -> {
                item.customTask?.let { customTask ->
                    holder.setText(R.id.customTaskMoneyText, customTask.money.toString())
                    holder.setText(R.id.customTaskTitleText, customTask.title)
                    holder.setText(R.id.customTaskDescText, customTask.desc)
                    holder.getView<TextView>(R.id.coinTaskStatusText).text = customTask.buttonContent
                }
            }
            0 -> {
                item.coinTaskSelection?.let { coinTaskSelection ->
                    holder.setText(
                        R.id.selectionNameText,
                        coinTaskSelection.name
                    )
                }
            }
        }
    }

}
