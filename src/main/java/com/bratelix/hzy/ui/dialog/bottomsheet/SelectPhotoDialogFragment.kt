/*
 * Offers three photo actions in a bottom sheet (pick, take and cancel) and forwards each tap to
 * the matching OnSelectPhotoListener method. newInstance stores the listener in a field.
 * onCreateView inflates the layout, and onActivityCreated calls initView to bind one click handler
 * to each of the three text views. Every handler calls the listener, skipping it when the listener
 * is null, and then dismisses the sheet.
 */
package com.bratelix.hzy.ui.dialog.bottomsheet

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelix.hzy.R

class SelectPhotoDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(onPhotoSelectListener: OnSelectPhotoListener): SelectPhotoDialogFragment {
            val fragment = SelectPhotoDialogFragment()
            fragment.mOnPhotoSelectListener = onPhotoSelectListener
            return fragment
        }
    }

    /**
     * Null unless newInstance supplied one.
     */
    private var mOnPhotoSelectListener: OnSelectPhotoListener? = null

    /**
     * A tap on one of the three texts calls exactly one method; closing the sheet any other way
     * calls none of them, not even cancel.
     */
    interface OnSelectPhotoListener {
        fun take()
        fun pick()
        fun cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_select_photo, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The flag exists only from API 21; it lets the dialog window draw the system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) dialog.window?.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )

        return dialog
    }

    /**
     * requireView() succeeds here only because initView is called from onActivityCreated, after
     * onCreateView has returned the view.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.pickText).setOnClickListener {
            mOnPhotoSelectListener?.pick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.takeText).setOnClickListener {
            mOnPhotoSelectListener?.take()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
            mOnPhotoSelectListener?.cancel()
            dismiss()
        }
    }
}
