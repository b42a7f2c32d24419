/*
 * Closes the dialog it was given on any click, whichever view was tapped.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View
import com.bratelix.core.widget.dialog.FDialogInterface

class DismissOnClickListener(private val dialog: FDialogInterface) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
