/*
 * Binds one row per auto-refresh task: its name, its refresh count, a coloured on/off status
 * label, a frequency, and start and end times whose format depends on the repeat flag. The status
 * label is registered as a child click view, so the host's child-click listener receives taps on
 * it. LoadMoreModule gives the list paging support.
 */
package com.bratelix.hzy.ui.task.refresh

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.ext.formatDate
import com.bratelix.core.ext.formatTime
import com.bratelix.hzy.R
import com.bratelix.hzy.model.bean.TaskAutoRefresh
import com.ruffian.library.widget.RTextView
import java.text.SimpleDateFormat
import java.util.Locale

class AutoRefreshAdapter : BaseQuickAdapter<TaskAutoRefresh, BaseViewHolder>(
    R.layout.item_auto_refresh
), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.refreshStatusText)
    }

    override fun convert(holder: BaseViewHolder, item: TaskAutoRefresh) {
        holder.setText(R.id.taskName, item.tru_name)
        holder.setText(R.id.successCount, "已刷新：${item.tru_number}次")
        //刷新状态View
        val refreshStatusText = holder.getView<RTextView>(R.id.refreshStatusText)
        // Only the value 1 counts as on. Any other value is shown as paused on red.
        if (item.tru_onoff == 1) {
            refreshStatusText.text = "开启中"
            refreshStatusText.helper.setBackgroundColorNormal(context.getCompatColor(R.color.green))
        } else {
            refreshStatusText.text = "暂停中"
            refreshStatusText.helper.setBackgroundColorNormal(context.getCompatColor(R.color.red))
        }
        // The rate is scaled by 60 before formatting, so 5 is passed as 300.
        holder.setText(R.id.frequencyText, formatTime(item.tru_rate * 60))
        // A value of 0 shows full dates in formatDate's default pattern. Any other value shows
        // only the time of day, e.g. 08:30:00.
        if (item.tru_repeat == 0) {
            holder.setText(R.id.repeatText, "否")
            holder.setText(R.id.startTimeText, formatDate(item.tru_strat))
            holder.setText(R.id.endTimeText, formatDate(item.tru_end))
        } else {
            holder.setText(R.id.repeatText, "是")
            holder.setText(R.id.startTimeText, formatDate(item.tru_strat, SimpleDateFormat("HH:mm:ss", Locale.CHINESE)))
            holder.setText(R.id.endTimeText, formatDate(item.tru_end, SimpleDateFormat("HH:mm:ss", Locale.CHINESE)))
        }
    }
}
