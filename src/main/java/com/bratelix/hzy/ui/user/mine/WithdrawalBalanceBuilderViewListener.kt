/*
 * Wires the withdraw-to-balance prompt dialog. Its close icon only dismisses the dialog, while its
 * confirm button dismisses the dialog and then asks the fragment to show the balance ad.
 */
package com.bratelix.hzy.ui.user.mine

import android.view.View
import android.widget.ImageView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

/**
 * 取现到余额提示框
 */
class WithdrawalBalanceBuilderViewListener(
    private val thisApply: FDialog,
    private val fragment: MineFragment
) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        thisApply.requireView().findViewById<ImageView>(R.id.closeWithdrawalImage).setOnClickListener { dialog.dismiss() }
        // The dialog is dismissed first, then showWithdrawalBalanceAd runs, so the ad opens after
        // the prompt is gone.
        thisApply.requireView().findViewById<RTextView>(R.id.confirmWithdrawalText).setOnClickListener {
            dialog.dismiss()
            fragment.showWithdrawalBalanceAd()
        }
    }
}
