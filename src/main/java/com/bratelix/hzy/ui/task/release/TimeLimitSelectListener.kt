/*
 * Handles a pick from the cut-off time list: it shows the item's label in timeLimitText and
 * records the item's id under "tl_otime" in the activity's options.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.TextView

import com.bratelix.hzy.R
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectItem
import com.bratelix.hzy.ui.dialog.bottomsheet.SelectListDialogFragment

class TimeLimitSelectListener(
    private val outer: TaskReleaseClickListener
) : SelectListDialogFragment.OnSelectItemListener {

    override fun selectItem(selectItem: SelectItem) {
        // The view is looked up on each pick rather than kept in a field.
        val timeLimitText = outer.activity.findViewById<TextView>(R.id.timeLimitText)
        timeLimitText.text = selectItem.name
        outer.activity.options["tl_otime"] = selectItem.id
    }
}
