/*
 * Binds NewUserTask items to list rows: a 1-based row number, a title followed by the reward in
 * red, the subtitle, and a status button. The button's label and background follow the task's
 * receive value. The status button is registered for child clicks, so taps on it go to the
 * adapter's child click listener.
 */
package com.bratelix.hzy.ui.coin

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.model.bean.NewUserTask

class NewUserTaskAdapter :
    BaseQuickAdapter<NewUserTask, BaseViewHolder>(R.layout.item_new_user_task) {

    init {
        addChildClickViewIds(R.id.newUserTaskStatusText)
    }

    override fun convert(holder: BaseViewHolder, item: NewUserTask) {
        holder.apply {
            // layoutPosition is zero-based, so the first row shows 1.
            setText(R.id.sortNumberText,(layoutPosition + 1).toString())
            getView<TextView>(R.id.newUserTaskTitleText).apply {
                val builder = SpannableStringBuilder()
                val titleColor = ForegroundColorSpan(Color.parseColor("#333333"))
                val moneyColor  = ForegroundColorSpan(Color.parseColor("#FB6451"))
                // Title and reward share one TextView, and each part gets its own color span. The
                // reward reads as a plus sign, then the converted amount, then 元.
                builder.append(item.hct_main_title, CharacterStyle.wrap(titleColor),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                builder.append("+${item.hct_coin.fenConversionYuan()}元", CharacterStyle.wrap(moneyColor),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                text = builder
            }
            setText(R.id.newUserTaskDescText,item.hct_subtitle)
            getView<TextView>(R.id.newUserTaskStatusText).apply {
                // A receive value other than 0, 1 or 2 matches no branch, so a recycled row keeps
                // the previous item's label and background.
                when (item.receive) {
                    //未完成
                    0 -> {
                        text = item.hct_button
                        setBackgroundResource(R.drawable.shape_new_user_task_not_complete)
                    }
                    //待领取
                    1 -> {
                        text = item.hct_button_receive
                        setBackgroundResource(R.drawable.shape_new_user_task_await_receive)
                    }
                    //已领取
                    2 -> {
                        text = item.hct_button_success
                        setBackgroundResource(R.drawable.shape_new_user_task_already_receive)
                    }
                }
            }
        }
    }
}
