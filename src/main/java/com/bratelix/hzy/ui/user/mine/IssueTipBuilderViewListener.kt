/*
 * Fills a tip dialog that has a title and a message and one confirm button. FDialog calls
 * onBuilderView once the layout exists, and the listener then finds each control through the
 * dialog's requireView() rather than through the view parameter.
 */
package com.bratelix.hzy.ui.user.mine

import android.view.View
import android.widget.TextView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

/**
 * 提示弹窗：设置标题和内容，只保留确认按钮
 */
class IssueTipBuilderViewListener(
    private val thisApply: FDialog,
    private val tipTitle: String,
    private val message: String
) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        // Title and content come straight from the constructor arguments; an empty string gives an
        // empty label.
        thisApply.requireView().findViewById<TextView>(R.id.titleText)
            .text = tipTitle
        thisApply.requireView().findViewById<TextView>(R.id.contentText)
            .text = message
        // Hiding the cancel button and the divider line leaves the confirm button as the only
        // action.
        thisApply.requireView().findViewById<TextView>(R.id.cancelText).visibility = View.GONE
        thisApply.requireView().findViewById<View>(R.id.line).visibility = View.GONE
        // Confirm only dismisses the dialog and runs no other action.
        thisApply.requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
            dialog.dismiss()
        }
    }
}
