/*
 * Shows supported-device options as a single-selection list, where the row whose layout position
 * equals selectId has its name view marked as selected.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

class SupportDeviceAdapter: BaseQuickAdapter<SupportDevice, BaseViewHolder>(R.layout.item_support_device) {

    /**
     * Layout position of the highlighted row, starting at the first row; rows only read it when
     * bound, so after changing it the affected rows must be refreshed for the highlight to move.
     */
    var selectId = 0

    override fun convert(holder: BaseViewHolder, item: SupportDevice) {
        holder.getView<TextView>(R.id.supportDeviceName).also {
            it.text = item.typeName
            // Selection follows the row position, not the device type, so reordering the list
            // moves the highlight to whichever item lands at that position.
            it.isSelected = selectId == holder.layoutPosition
        }
    }
}
