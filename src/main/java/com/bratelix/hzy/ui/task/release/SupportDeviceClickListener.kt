/*
 * Makes a tapped device option the single selected one: it records that device's type under
 * "tl_device" in the activity's options, stores the tapped index as the adapter's selectId and
 * redraws the list so the highlight moves.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class SupportDeviceClickListener(
    private val deviceAdapter: SupportDeviceAdapter,
    private val activity: TaskReleaseActivity
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the row that is already selected does nothing.
        if (deviceAdapter.selectId != position) {
            val supportDevice = adapter.getItem(position) as? SupportDevice
            // Items that are not SupportDevice leave the selection and options unchanged.
            if (supportDevice != null) {
                activity.options["tl_device"] = supportDevice.type
                deviceAdapter.selectId = position
                deviceAdapter.notifyDataSetChanged()
            }
        }
    }
}
