/*
 * Binds the yes/no dialog for taking a task off the shelf. It sets the question text, lets cancel
 * just close the dialog, and on confirm closes the dialog before asking the activity to close the
 * task.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View
import android.widget.TextView

import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

class TaskCloseDialogBuilderView(private val dialog: FDialog, private val activity: TaskReleaseManageActivity) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialogInterface: FDialogInterface, view: View, layoutRes: Int) {
        dialog.requireView().findViewById<TextView>(R.id.contentText).text = "是否下架该任务？"
        dialog.requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialogInterface.dismiss()
            }
        })
        dialog.requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Dismissing first means the dialog is already gone while taskClose runs.
                dialogInterface.dismiss()
                activity.taskClose()
            }
        })
    }
}
