/*
 * Wires up the notice dialog's views when the dialog builds them: the checkbox gets the shared
 * TaskNoticeCheckedListener, and the confirm text gets a DismissClickListener.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

/**
 * 接任务须知：勾选“不再提示”后不再弹出，“我知道了”关闭
 */
internal class TaskNoticeBuilderViewListener(private val dialog: FDialog) : FDialogInterface.OnBuilderViewListener {

    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        view.findViewById<CheckBox>(R.id.noticeCheckBox).setOnCheckedChangeListener(TaskNoticeCheckedListener)
        // Uses the FDialog passed to the constructor, not the interface passed into onBuilderView.
        view.findViewById<TextView>(R.id.confirmText).setOnClickListener(DismissClickListener(this.dialog))
    }
}
