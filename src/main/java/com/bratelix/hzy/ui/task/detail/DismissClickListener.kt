/*
 * Closes the wrapped dialog whenever the view this listener is attached to is clicked.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import com.bratelix.core.widget.dialog.FDialogInterface

/**
 * @Describe dialog关闭点击监听器
 */
internal class DismissClickListener(private val dialog: FDialogInterface) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
