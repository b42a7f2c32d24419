/*
 * Dialog that passes its inflated view to a caller-supplied binder and calls a dismiss listener
 * after the fragment's own dismissal handling.
 */
package com.bratelix.core.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

/**
 * 通用对话框，视图由 [onBuilderViewListener] 绑定
 */
class FDialog : FBaseDialog(), FDialogInterface {

    /**
     * Renamed because the property setter and setOnBuilderViewListener below would otherwise share
     * one JVM signature.
     */
    @set:JvmName("assignOnBuilderViewListener")
    var onBuilderViewListener: FDialogInterface.OnBuilderViewListener? = null

    private var onDismissListener: FDialogInterface.OnDismissListener? = null

    fun setOnBuilderViewListener(listener: FDialogInterface.OnBuilderViewListener) {
        onBuilderViewListener = listener
    }

    fun setOnDismissListener(listener: FDialogInterface.OnDismissListener) {
        onDismissListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes options.layoutRes as set, so the binder receives 0 when the default layout was
        // used.
        onBuilderViewListener?.onBuilderView(this, view, options.layoutRes)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners live only in fields, so after recreation both are null and the callbacks are
        // skipped.
        onDismissListener?.onDismiss(this)
    }

    companion object {
        fun newInstance(): FDialog = FDialog()
    }
}
