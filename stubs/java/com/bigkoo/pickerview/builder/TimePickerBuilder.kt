/*
 * Stand-in for Android-PickerView's builder (com.bigkoo.pickerview is not served); see
 * TimePickerView. Colours, spacing and cycling only style the original wheels and are ignored.
 */
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var title = ""
    private var cancelText = "取消"
    private var submitText = "确定"
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var start: Calendar? = null
    private var end: Calendar? = null

    fun setCancelText(text: String): TimePickerBuilder = apply { cancelText = text }
    fun setSubmitText(text: String): TimePickerBuilder = apply { submitText = text }
    fun setTitleText(text: String): TimePickerBuilder = apply { title = text }
    fun setSubmitColor(color: Int): TimePickerBuilder = this
    fun setCancelColor(color: Int): TimePickerBuilder = this
    fun setLineSpacingMultiplier(multiplier: Float): TimePickerBuilder = this
    fun isCyclic(cyclic: Boolean): TimePickerBuilder = this
    fun setDividerColor(color: Int): TimePickerBuilder = this
    fun setTextColorCenter(color: Int): TimePickerBuilder = this
    fun setTextColorOut(color: Int): TimePickerBuilder = this
    /**
     * setContentTextSize and setLabel also ignore their arguments here, whereas the library's
     * builder sets the wheel text size and the unit labels beside each wheel.
     */
    fun setContentTextSize(size: Int): TimePickerBuilder = this
    fun setType(type: BooleanArray): TimePickerBuilder = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String): TimePickerBuilder = this
    fun setRangDate(startDate: Calendar, endDate: Calendar): TimePickerBuilder = apply {
        start = startDate
        end = endDate
    }

    fun build(): TimePickerView = TimePickerView(context, listener, title, cancelText, submitText, type, start, end)
}
