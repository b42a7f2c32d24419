/*
 * Object-style entry point that hides the soft keyboard through the Activity extension.
 */
package com.bratelix.core.util

import android.app.Activity
import com.bratelix.core.ext.hideKeyboard

object KeyBoardUtil {

    fun closeKeyboard(activity: Activity) {
        activity.hideKeyboard()
    }
}
