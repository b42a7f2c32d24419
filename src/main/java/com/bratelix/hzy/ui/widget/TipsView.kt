/*
 * Makes a view that inflates layout_tips_view into itself and can be dragged around its parent by
 * changing translationX and translationY. The parent must be a FrameLayout, whose size limits how
 * far right and down the view may go. Each touch stream starts with ACTION_DOWN resetting the drag
 * state. A release is reported to the TipsClickListener only if no movement was recorded.
 */
package com.bratelix.hzy.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bratelix.core.ext.inflate
import com.bratelix.hzy.R

import kotlin.math.abs

/**
 * 我们如果仅仅使用RelativeLayout，而不计算宽高限制和边界问题，那么在拖动自定义View的到处乱动，超出屏幕边界，难以找回原来的位置。
 * 所以我们需要添加一些限制，因此我们需要一个全屏父控件作为蓝本或者说限定地，手指在这个大蓝图上拖动自定义的View移动，这样我们就知道View的坐标在哪，以及边界问题。
 */
class TipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int =0) :
    RelativeLayout(context,attrs,defStyleAttr) {
    /**
     * Set by the caller; nothing is reported until it is set.
     */
    private var mTipsClickListener: TipsClickListener? = null
    /**
     * Touch point at ACTION_DOWN, in the view's own coordinates.
     */
    private var startX = 0.0f
    private var startY = 0.0f
    private var removeX = 0.0f
    private var removeY = 0.0f
    /**
     * Movement of the finger relative to startX/startY in the latest event, reset to 0 on
     * ACTION_DOWN.
     */
    private var desX = 0.0f
    private var desY = 0.0f
    private var haveMove = false

    init {
        context.inflate(R.layout.layout_tips_view,this)
    }

    fun setTipsClickListener(tipsClickListener: TipsClickListener) {
        this.mTipsClickListener = tipsClickListener
    }

    /**
     * Shows the pointText badge; hidePoint uses GONE, so it also leaves the layout.
     */
    fun showPoint() {
        findViewById<TextView>(R.id.pointText).visibility  = View.VISIBLE
    }

    fun hidePoint() {
        findViewById<TextView>(R.id.pointText).visibility  = View.GONE
    }

    interface TipsClickListener {
        fun contentClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == null || action != ACTION_DOWN) {
            if (action == null || action != ACTION_UP) {
                if (action != null && action == ACTION_MOVE) {
                    haveMove = true
                    // event.x is relative to the view, which moves with its translation, so this
                    // is only the movement since the last applied step and is added onto the
                    // current translation.
                    desX = event!!.x - startX
                    removeX = this.translationX + desX
                    // Throws ClassCastException if the parent is not a FrameLayout.
                    val topView = this.parent as FrameLayout
                    if (removeX > 0.0f) {
                        // A rightward move is kept only while its size stays within the space
                        // between the view's laid-out right edge and the parent's right edge.
                        if (abs(removeX) <= topView.width - right) {
                            this.translationX = removeX
                        }
                    } else if (abs(removeX) <= event.rawX - startX) {
                        this.translationX = removeX
                    }
                    desY = event.y - startY
                    removeY = this.translationY + desY
                    if (removeY > 0.0f) {
                        if (abs(removeY) <= topView.height - bottom) {
                            this.translationY = removeY
                        }
                    } else if (abs(removeY) <= event.rawY - startY - 200) {
                        this.translationY = removeY
                    }
                }
            } else if (abs(desX) <= 0.0f && abs(desY) <= 0.0f) {
                mTipsClickListener?.contentClick()
            }
        } else {
            startX = event!!.x
            startY = event.y
            removeX = 0.0f
            removeY = 0.0f
            desX = 0.0f
            desY = 0.0f
            haveMove = false
        }
        // Consuming every event keeps MOVE and UP events coming to this view after DOWN.
        return true
    }


}
