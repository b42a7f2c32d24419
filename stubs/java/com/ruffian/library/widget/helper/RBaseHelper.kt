/*
 * Stand-in for RWidgetHelper's helper (not served): the normal-state background colour.
 */
package com.ruffian.library.widget.helper

import android.view.View

class RBaseHelper(private val view: View) {

    fun setBackgroundColorNormal(color: Int): RBaseHelper = apply { view.setBackgroundColor(color) }
}
