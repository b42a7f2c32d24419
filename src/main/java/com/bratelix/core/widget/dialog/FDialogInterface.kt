/*
 * Lets callbacks dismiss a dialog without knowing its concrete type, and declares the two
 * listeners that FDialog calls after view creation and after dismissal.
 */
package com.bratelix.core.widget.dialog

import android.view.View

interface FDialogInterface {

    fun dismiss()

    /**
     * 布局创建后回调，用于绑定视图
     */
    fun interface OnBuilderViewListener {
        fun onBuilderView(dialog: FDialogInterface, view: View, layoutRes: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss(dialog: FDialogInterface)
    }
}
