/*
 * Builds the audit-time choices shown in a selection list; AuditTimeSelectListener stores the
 * chosen id under "tl_ctime".
 */
package com.bratelix.hzy.ui.task.release

import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem

/**
 * 审核时间选项
 */
internal object AuditTimeListProvider : () -> List<SelectItem> {
    override fun invoke(): MutableList<SelectItem> {
        // Each id is the minute count matching its label, e.g. "1440" with 1天.
        return mutableListOf(
            SelectItem("360", "6小时"),
            SelectItem("720", "12小时"),
            SelectItem("1440", "1天"),
            SelectItem("2880", "2天"),
            SelectItem("4320", "3天")
        )
    }
}
