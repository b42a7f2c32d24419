/*
 * Turns a freshly built dialog into a success notice by swapping its image, setting a
 * congratulatory title, and hiding the cancel button and its divider line. All views are looked up
 * on sourceDialog's view rather than the passed view, so that view must already be non-null or the
 * !! throws.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

class SuccessDialogBuilderListener(
    private val sourceDialog: FDialog,
    private val activity: TaskReleaseActivity
) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        sourceDialog.view!!.findViewById<ImageView>(R.id.noticeImage).setImageResource(R.mipmap.ic_task_release_success)
        val titleText = sourceDialog.view!!.findViewById<TextView>(R.id.titleText)
        titleText.text = "恭喜您,发布成功!"
        val cancelText = sourceDialog.view!!.findViewById<TextView>(R.id.cancelText)
        cancelText.visibility = View.GONE
        val line = sourceDialog.view!!.findViewById<View>(R.id.line)
        line.visibility = View.GONE
        val confirmText = sourceDialog.view!!.findViewById<TextView>(R.id.confirmText)
        // Confirm is the only remaining action: it dismisses the dialog and then finishes the
        // release activity.
        confirmText.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
    }
}
