package com.bratelix.hzy.ui.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.circleCrop

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SingleChatListAdapter()
    : BaseQuickAdapter<SingleChat, BaseViewHolder>(R.layout.item_single_chat), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SingleChat) {
        val imageView : ImageView = holder.getView(R.id.homeAvatarImage)
        imageView.circleCrop(context, item.u_img)

        val countTextView = holder.getView<TextView>(R.id.chatCountText)
        val unreadCount = item.mc_msg + item.localUnreadCount
        if (unreadCount > 0) {
            countTextView.visibility = View.VISIBLE
            countTextView.text = unreadCount.toString()
        } else {
            countTextView.visibility = View.GONE
        }
        holder.setText(R.id.chatTitleText, item.u_nickname)
        holder.setText(R.id.chatTimeText, formatChatTime(item.mc_time.toLong()))
        holder.setText(R.id.chatContentText, item.mc_con)

    }

    private fun formatChatTime(chatTime: Long): String {
        val today = Calendar.getInstance()
        val chatDate = Calendar.getInstance().apply {
            // Timestamps shorter than 13 digits are in seconds
            val timeMillis = if (chatTime.toString().length < 13) chatTime * 1000 else chatTime
            time = Date(timeMillis)
        }
        return when {
            today.get(Calendar.YEAR) != chatDate.get(Calendar.YEAR) -> {
                formatDate(chatTime, SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE))
            }
            today.get(Calendar.MONTH) != chatDate.get(Calendar.MONTH) -> {
                formatDate(chatTime, SimpleDateFormat("MM月dd日", Locale.CHINESE))
            }
            else -> {
                when (today.get(Calendar.DAY_OF_MONTH) - chatDate.get(Calendar.DAY_OF_MONTH)) {
                    0 -> {
                        formatDate(chatTime, SimpleDateFormat("HH:mm", Locale.CHINESE))
                    }
                    1 -> {
                        "昨天"
                    }
                    else -> {
                        formatDate(chatTime, SimpleDateFormat("MM月dd日", Locale.CHINESE))
                    }
                }
            }
        }
    }
}
