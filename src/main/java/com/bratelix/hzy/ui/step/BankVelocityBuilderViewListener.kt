/*
 * Makes the confirm button of an FDialog layout close the dialog when tapped; nothing else in the
 * layout is changed.
 */
package com.bratelix.hzy.ui.step

import android.view.View
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.ruffian.library.widget.RTextView

class BankVelocityBuilderViewListener(
    private val dialogFragment: FDialog,
) : FDialogInterface.OnBuilderViewListener {

    override fun onBuilderView(
        dialog: FDialogInterface,
        view: View,
        layoutRes: Int,
    ) {
        // The button is found through dialogFragment.requireView(), not through the view
        // parameter, which is never used.
        dialogFragment.requireView().findViewById<RTextView>(R.id.confirmText).setOnClickListener {
            dialog.dismiss()
        }
    }
}
