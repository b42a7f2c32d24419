/*
 * Base DialogFragment whose layout and window follow a mutable Options object. onCreateView
 * applies back-key cancelability and picks the layout, and onStart, once the dialog window exists,
 * applies outside-touch cancel, transparency and size.
 */
package com.bratelix.core.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bratelix.core.R

/**
 * 对话框基类，按 [options] 加载布局并设置窗口
 */
open class FBaseDialog : DialogFragment() {

    /**
     * Plain field state that is read in onCreateView and onStart, so a fragment recreated by the
     * system starts again with default Options.
     */
    var options: Options = Options()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = options.cancelable
        // A layoutRes of 0 falls back to the default dialog layout.
        val layoutRes = if (options.layoutRes == 0) R.layout.dialog_f_default else options.layoutRes
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(options.cancelableOutside)
            window?.apply {
                if (options.transparent) setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(options.dialogWidth, options.dialogHeight)
            }
        }
    }
}
