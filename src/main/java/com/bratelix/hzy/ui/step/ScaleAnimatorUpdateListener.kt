/*
 * Sets the view's scaleX and scaleY to each animated value, so it grows and shrinks evenly.
 */
package com.bratelix.hzy.ui.step

import android.animation.ValueAnimator
import android.view.View

internal class ScaleAnimatorUpdateListener(private val view: View) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator has to give Float values, or this cast throws.
        val userSize: Float = animation.animatedValue as Float
        view.scaleX = userSize
        view.scaleY = userSize
    }
}
