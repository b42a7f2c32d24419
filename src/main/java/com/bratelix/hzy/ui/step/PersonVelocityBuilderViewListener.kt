/*
 * Fills the personal rate dialog with the fragment's normal and boosted hourly egg output from
 * mStepBankInfo, and makes confirm close the dialog.
 */
package com.bratelix.hzy.ui.step

import android.view.View
import android.widget.TextView
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

class PersonVelocityBuilderViewListener(
    private val dialogFragment: FDialog,
    private val stepBankFragment: StepBankFragment,
) : FDialogInterface.OnBuilderViewListener {

    override fun onBuilderView(
        dialog: FDialogInterface,
        view: View,
        layoutRes: Int,
    ) {
        // Falls back to 0 if mStepBankInfo or a field is null. For example, step_velocity 30 shows
        // 每小时可生产30鸭蛋, and a missing info shows 每小时可生产0鸭蛋.
        val normalVelocity = stepBankFragment.mStepBankInfo?.step_velocity?:0
        val speedVelocity = stepBankFragment.mStepBankInfo?.step_quicken?:0
        dialogFragment.requireView().findViewById<TextView>(R.id.normalVelocityText).text =
            "每小时可生产${normalVelocity}鸭蛋"
        dialogFragment.requireView().findViewById<TextView>(R.id.speedVelocityText).text =
            "每小时可生产${speedVelocity}鸭蛋"
        dialogFragment.requireView().findViewById<RTextView>(R.id.confirmText).setOnClickListener {
            dialog.dismiss()
        }
    }
}
