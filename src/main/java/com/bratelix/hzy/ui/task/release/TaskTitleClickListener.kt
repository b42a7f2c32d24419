/*
 * Makes a tapped title the selected one: it stores the tapped index as the adapter's selectId,
 * records the title text under "tl_title" in the activity's options and redraws the list.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class TaskTitleClickListener(
    private val titleAdapter: TaskTitleAdapter,
    private val activity: TaskReleaseActivity
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the title that is already selected changes nothing.
        if (titleAdapter.selectId != position) {
            val title = adapter.getItem(position) as? String
            // Items that are not String are ignored.
            if (title != null) {
                titleAdapter.selectId = position
                activity.options["tl_title"] = title
                titleAdapter.notifyDataSetChanged()
            }
        }
    }
}
