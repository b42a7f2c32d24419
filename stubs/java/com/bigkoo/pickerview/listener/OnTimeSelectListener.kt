/*
 * Stand-in for Android-PickerView's listener (com.bigkoo.pickerview is not served); see
 * TimePickerView.
 */
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
