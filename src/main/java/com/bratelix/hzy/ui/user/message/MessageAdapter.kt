/*
 * Binds each message row with its title, formatted time and content, colouring the first 【…】 part
 * of type 2 messages. Paging support comes from the LoadMoreModule interface, which the activity
 * drives.
 */
package com.bratelix.hzy.ui.user.message

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.Message
import java.text.SimpleDateFormat
import java.util.Locale

class MessageAdapter :
    BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Message) {
        //标题
        holder.setText(R.id.messageTitleText, item.msm_title)
        //时间
        holder.setText(
            R.id.messageTimeText,
            item.msm_time.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE))
        )
        //内容
        if (item.msm_type == 2) {
            val spannableString = SpannableString(item.msm_content)
            // For "请查看【订单】详情", start is 3 and end is 6 + 1 = 7, so the coloured span covers both
            // brackets and the text between them.
            val start = item.msm_content.indexOf("【")
            val end = item.msm_content.indexOf("】") + 1
            // 仅在找到完整的【】时高亮
            if (start >= 0 && end > start) {
                // When "】" is missing, indexOf gives -1 and end becomes 0, which fails end >
                // start; a "】" placed before the "【" is skipped the same way.
                spannableString.setSpan(
                    CharacterStyle.wrap(ForegroundColorSpan(Color.parseColor("#0099CC"))),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            holder.setText(R.id.messageContentText, spannableString)
        } else {
            holder.setText(R.id.messageContentText, item.msm_content)
        }
    }
}
