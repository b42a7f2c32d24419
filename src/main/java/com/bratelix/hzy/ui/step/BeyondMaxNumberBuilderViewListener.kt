/*
 * Fills in the dialog shown when the duck egg stock has hit its limit. It sets the message and
 * both button labels, then wires the buttons: cancel only closes the dialog, and confirm closes it
 * and then opens the fragment's deposit-to-cash dialog.
 */
package com.bratelix.hzy.ui.step

import android.view.View
import android.widget.TextView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

class BeyondMaxNumberBuilderViewListener(
    private val dialogFragment: FDialog,
    private val stepBankFragment: StepBankFragment,
) : FDialogInterface.OnBuilderViewListener {

    override fun onBuilderView(
        dialog: FDialogInterface,
        view: View,
        layoutRes: Int,
    ) {
        // Every lookup calls requireView() again, and labels are set before the click listeners
        // are attached.
        dialogFragment.requireView().findViewById<TextView>(R.id.contentText).text =
            "您的鸭蛋库存已达到上限,不能再继续存入了,赶快取出换钱吧!"
        dialogFragment.requireView().findViewById<TextView>(R.id.cancelText).text = "我知道了"
        dialogFragment.requireView().findViewById<RTextView>(R.id.confirmText).text = "取出换钱"
        dialogFragment.requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
            dialog.dismiss()
        }
        dialogFragment.requireView().findViewById<RTextView>(R.id.confirmText).setOnClickListener {
            // The dialog is dismissed before the cash conversion dialog is asked for, so the two
            // dialogs never stack.
            dialog.dismiss()
            stepBankFragment.showDepositConvertCashDialog()
        }
    }
}
