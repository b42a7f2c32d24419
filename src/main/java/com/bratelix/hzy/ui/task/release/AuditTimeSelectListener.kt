/*
 * Handles a pick from the audit-time list: it shows the chosen label in the activity's
 * auditTimeText view and records the item's id in the activity's options map under "tl_ctime".
 */
package com.bratelix.hzy.ui.task.release

import android.widget.TextView

import com.bratelix.hzy.R
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectListDialogFragment

class AuditTimeSelectListener(
    private val outer: TaskReleaseClickListener
) : SelectListDialogFragment.OnSelectItemListener {

    override fun selectItem(selectItem: SelectItem) {
        val auditTimeText = outer.activity.findViewById<TextView>(R.id.auditTimeText)
        auditTimeText.text = selectItem.name
        // The id, not the shown label, is the value kept in options.
        outer.activity.options["tl_ctime"] = selectItem.id
    }
}
