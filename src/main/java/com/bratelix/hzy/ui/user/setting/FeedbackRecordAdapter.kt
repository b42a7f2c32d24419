/*
 * Binds each Feedback to a row with its date, text, the support reply or a waiting placeholder,
 * and up to three reply images. The init block registers the image views as child click targets so
 * the activity's child click listener receives their taps. LoadMoreModule supplies the
 * loadMoreModule the activity pages with.
 */
package com.bratelix.hzy.ui.user.setting

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.Feedback
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 历史反馈Adapter
 */
class FeedbackRecordAdapter : BaseQuickAdapter<Feedback, BaseViewHolder>(R.layout.item_feedback_record), LoadMoreModule {
    
    init {
        addChildClickViewIds(R.id.replyOneImage, R.id.replyTwoImage, R.id.replyThreeImage)
    }
    
    override fun convert(holder: BaseViewHolder, item: Feedback) {
        // hpf_time is shown as year, month and day with Chinese date characters.
        holder.setText(R.id.feedbackTimeText, item.hpf_time.formatDate(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)))
        holder.setText(R.id.feedbackContentText, item.hpf_content)
        // A reply that is empty or exactly "0" shows the waiting placeholder.
        holder.setText(R.id.serviceReplyContentText, item.mg_msg.run { if (this.isNotEmpty() && "0" != this) this else "等待客服回复中..." })
        val oneImage = holder.getView<ImageView>(R.id.replyOneImage)
        val twoImage = holder.getView<ImageView>(R.id.replyTwoImage)
        val threeImage = holder.getView<ImageView>(R.id.replyThreeImage)
        // Hidden first because holders are recycled; otherwise a row with fewer images would keep
        // an earlier row's pictures.
        oneImage.visibility = View.GONE
        twoImage.visibility = View.GONE
        threeImage.visibility = View.GONE
        // Only indexes 0 to 2 are shown; an empty URL stays hidden, so images [a, "", c] show the
        // first and third views.
        item.mg_img.forEachIndexed { index, it -> 
            val url = it.img
            when (index) {
                0 -> {
                    if (url.isEmpty()) {
                        oneImage.visibility = View.GONE
                    } else {
                        oneImage.visibility = View.VISIBLE
                        oneImage.load(context, url)
                    }
                }
                1 -> {
                    if (url.isEmpty()) {
                        twoImage.visibility = View.GONE
                    } else {
                        twoImage.visibility = View.VISIBLE
                        twoImage.load(context, url)
                    }
                }
                2 -> {
                    if (url.isEmpty()) {
                        threeImage.visibility = View.GONE
                    } else {
                        threeImage.visibility = View.VISIBLE
                        threeImage.load(context, url)
                    }
                }
            }
        }
    }
    
}
