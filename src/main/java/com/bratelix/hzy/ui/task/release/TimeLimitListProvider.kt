/*
 * Builds the cut-off time choices; TimeLimitSelectListener stores the chosen id under "tl_otime".
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem

/**
 * 截单时间选项
 */
internal object TimeLimitListProvider : () -> List<SelectItem> {
    override fun invoke(): MutableList<SelectItem> {
        // Ids are minute counts matching their labels, e.g. "7200" for 5天, which is 5 × 1440.
        return mutableListOf(
            SelectItem("30", "30分钟"),
            SelectItem("60", "1小时"),
            SelectItem("360", "6小时"),
            SelectItem("1440", "1天"),
            SelectItem("4320", "3天"),
            SelectItem("7200", "5天"),
            SelectItem("10080", "7天")
        )
    }
}
