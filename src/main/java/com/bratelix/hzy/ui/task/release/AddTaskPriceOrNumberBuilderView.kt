/*
 * Binds the dialog that raises a task's unit price or people count. The current price and count
 * from the activity's release detail become the input hints. Cancel only closes the dialog.
 * Confirm re-reads both fields on each click and checks them against the old values. Only then
 * does it hand them to the activity's taskAdjustPrice.
 */
package com.bratelix.hzy.ui.task.release

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bratelix.core.ext.toTrim
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.ext.multiplyUnit

import java.math.BigDecimal

class AddTaskPriceOrNumberBuilderView(private val dialog: FDialog, private val activity: TaskReleaseManageActivity) : FDialogInterface.OnBuilderViewListener {
    override fun onBuilderView(dialogInterface: FDialogInterface, view: View, layoutRes: Int) {
        // If the activity has no release detail, nothing is bound, so neither button gets a click
        // listener.
        activity.mTaskReleaseDetail?.apply {
            val oldPrice = tl_univalence.conversionUnit()
            val oldNumber = tl_people
            val priceHint: String = oldPrice.toString()
            val numberHint: String = oldNumber.toString()
            dialog.requireView().findViewById<EditText>(R.id.priceEdit).apply { hint = priceHint }
            dialog.requireView().findViewById<EditText>(R.id.numberEdit).apply { hint = numberHint }
            dialog.requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })
            dialog.requireView().findViewById<TextView>(R.id.adjustText).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A field left blank keeps this zero, so it reaches taskAdjustPrice as 0.
                    var newPrice: BigDecimal = BigDecimal.ZERO
                    var newNumber: Int = 0

                    if (dialog.requireView().findViewById<EditText>(R.id.priceEdit).toTrim().length > 0) {
                        // Text that does not parse also becomes zero. With an old price of 5,
                        // entering abc gives 0, which fails the check below and shows the tip.
                        newPrice = dialog.requireView().findViewById<EditText>(R.id.priceEdit).toTrim().toBigDecimalOrNull() ?: BigDecimal.ZERO
                        if (newPrice <= oldPrice) {
                            activity.showTip("新的单价必须大于原来的单价")
                            return
                        }
                    }

                    if (dialog.requireView().findViewById<EditText>(R.id.numberEdit).toTrim().length > 0) {
                        newNumber = dialog.requireView().findViewById<EditText>(R.id.numberEdit).toTrim().toIntOrNull() ?: 0
                        // A count equal to the old one passes. Only a smaller one, such as 3
                        // against an old 5, stops here with the tip.
                        if (newNumber < oldNumber) {
                            activity.showTip("新的数量必须大于原来的数量")
                            return
                        }
                    }

                    // The price goes back through multiplyUnit and is converted to a Long before
                    // the call. The dialog closes after the call returns.
                    activity.taskAdjustPrice(newPrice.multiplyUnit().toLong(), newNumber)
                    dialogInterface.dismiss()
                }
            })
        }
    }
}
