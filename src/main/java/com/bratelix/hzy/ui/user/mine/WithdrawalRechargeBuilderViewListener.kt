/*
 * Wires the recharge prompt dialog, which reuses the same close and confirm control ids as the
 * withdraw-to-balance prompt but triggers the recharge ad on confirm.
 */
package com.bratelix.hzy.ui.user.mine

import android.view.View
import android.widget.ImageView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

/**
 * 充值提示框
 */
class WithdrawalRechargeBuilderViewListener(
    private val thisApply: FDialog,
    private val fragment: MineFragment
) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int) {
        thisApply.requireView().findViewById<ImageView>(R.id.closeWithdrawalImage).setOnClickListener {
            dialog.dismiss()
        }
        // The dialog is dismissed first, and then the fragment's showWWithdrawalRechargeAd is
        // called, so the ad starts with the prompt already closed.
        thisApply.requireView().findViewById<RTextView>(R.id.confirmWithdrawalText).setOnClickListener {
            dialog.dismiss()
            fragment.showWWithdrawalRechargeAd()
        }
    }
}
