/*
 * Fills a one-button warning dialog stating that recharge is forbidden on a rooted phone.
 */
package com.bratelix.hzy.ui.user.mine

import android.view.View
import android.widget.TextView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R

class RootDialogBuilderViewListener(private val thisApply: FDialog) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        // The message is fixed, and the title view is left as the layout defines it.
        thisApply.requireView().findViewById<TextView>(R.id.contentText)
            .text = "root手机，禁止充值！"
        // Cancel and the divider are hidden, so confirm, which only dismisses, is the single
        // button.
        thisApply.requireView().findViewById<TextView>(R.id.cancelText).visibility = View.GONE
        thisApply.requireView().findViewById<View>(R.id.line).visibility = View.GONE
        thisApply.requireView().findViewById<TextView>(R.id.confirmText).setOnClickListener {
            dialog.dismiss()
        }
    }
}
