/*
 * Shows a bottom sheet with a title and a list of SelectItem entries, and reports the tapped entry
 * to a listener supplied by the caller. newInstance stores the title, items and listener in plain
 * fields. onCreateView inflates the layout, and onActivityCreated then calls initView to fill it.
 * A tap hands the entry to the listener and then dismisses the sheet.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelix.hzy.R

class SelectListDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * The values go into fields rather than fragment arguments, so they exist only on this
         * instance.
         */
        fun newInstance(title : String, selectItemList : List<SelectItem>, onSelectItemListener: OnSelectItemListener): SelectListDialogFragment {
            val fragment = SelectListDialogFragment()
            fragment.mTitle = title
            fragment.mSelectItemList = selectItemList
            fragment.mOnSelectItemListener = onSelectItemListener
            return fragment
        }
    }

    /**
     * Built on first use, which is inside initView.
     */
    private val selectListAdapter : SelectListAdapter by lazy {
        SelectListAdapter()
    }

    /**
     * Empty until newInstance sets it; initView puts it into the title text view.
     */
    private var mTitle : String = ""

    private var mSelectItemList : List<SelectItem> = arrayListOf()

    /**
     * Null unless newInstance supplied one; the safe call then skips the callback but the sheet
     * still dismisses.
     */
    private var mOnSelectItemListener: OnSelectItemListener? = null

    interface OnSelectItemListener {
        fun selectItem(selectItem: SelectItem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_select_list, container, false)
    }

    /**
     * initView belongs here because requireView() throws until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The flag exists only from API 21, which is why it is guarded; it lets the dialog window
        // draw the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) dialog.window?.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )

        return dialog
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.selectTitleText).text = mTitle
        val selectListRecyclerView = requireView().findViewById<RecyclerView>(R.id.selectListRecyclerView)
        selectListRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        selectListAdapter.setOnItemClickListener { adapter, _, position ->
            val selectItem = adapter.getItem(position) as? SelectItem? ?: return@setOnItemClickListener
            mOnSelectItemListener?.selectItem(selectItem)
            // Runs after the callback, so the listener receives the choice before the sheet is
            // closed.
            dismiss()
        }
        selectListRecyclerView.adapter = selectListAdapter
        selectListAdapter.setList(mSelectItemList)
    }
}
