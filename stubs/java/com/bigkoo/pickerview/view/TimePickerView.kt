/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview is not served): a dialog
 * with the platform's date picker (when year, month or day is asked for) and time picker (when hour
 * or minute is), kept within the range; its submit button calls the listener with the chosen date
 * and time (seconds are 0).
 */
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val title: String,
    private val cancelText: String,
    private val submitText: String,
    private val type: BooleanArray,
    private val start: Calendar?,
    private val end: Calendar?
) {
    fun show() {
        val now = Calendar.getInstance()
        val datePicker = DatePicker(context).apply {
            start?.let { minDate = it.timeInMillis }
            end?.let { maxDate = it.timeInMillis }
            visibility = if (type[0] || type[1] || type[2]) View.VISIBLE else View.GONE
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = now[Calendar.HOUR_OF_DAY]
            minute = now[Calendar.MINUTE]
            visibility = if (type[3] || type[4]) View.VISIBLE else View.GONE
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setNegativeButton(cancelText, null)
            .setPositiveButton(submitText) { _, _ ->
                val date = Calendar.getInstance().apply {
                    set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time
                listener.onTimeSelect(date, content)
            }
            .show()
    }
}
