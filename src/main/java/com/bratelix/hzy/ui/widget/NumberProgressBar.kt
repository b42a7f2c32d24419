/*
 * Draws a horizontal progress bar whose filled and unfilled segments meet at a rounded label
 * showing a caller-supplied string. Colors, text size and bar heights come from the
 * NumberProgressBar XML attributes, falling back to the defaults in the companion object, and
 * initPaint copies them into the four Paint objects once during construction. onMeasure records
 * the drawable width between the horizontal paddings, and onDraw uses it to place the label at the
 * progress position, clamping the label so it stays inside the bar at both ends.
 */
package com.bratelix.hzy.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar

import com.bratelix.hzy.R

import kotlin.math.max
import kotlin.math.min

/**
 * 带有数字的ProgressBar
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ProgressBar(context, attrs, defStyleAttr) {

    /********************************   默认变量   ********************************/
    private var mTextNumber = "0"
    /**
     * Defaults are in dp and converted here; the property initializers run after the ProgressBar
     * constructor, so resources are already available to dp2px.
     */
    private var mTextSize: Int = dp2px(DEFAULT_TEXT_SIZE)
    private var mTextColor: Int = DEFAULT_TEXT_COLOR  //字体颜色

    private var mReachedBarColor: Int = DEFAULT_REACHED_BAR_COLOR  //progressBar已经完成的颜色
    private var mUnReachedBarColor: Int = DEFAULT_UNREACHED_BAR_COLOR  //progressBar未完成的颜色

    /**
     * Fixed height of the rounded label; it is not read from attributes but still takes part in
     * measuring.
     */
    private var mTextDrawableHeight: Int = dp2px(20)
    private var mReachedProgressBarHeight: Int = dp2px(6)//progressBar以及完成的高
    private var mUnReachedProgressBarHeight: Int = dp2px(6)//progressBar未完成的高


    /********************************   画笔   ********************************/
    private val mReachedBarPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mUnreachedBarPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextDrawablePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /********************************   变量   ********************************/
    private var mRealWidth: Int = 0 //除去padding等其他属性的实际长度

    init {
        if(attrs!=null){
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar)
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.NumberProgressBar_progress_text_size,
                dp2px(DEFAULT_TEXT_SIZE))
            // Caps the text size at MAX_TEXT_SIZE dp even if the XML asks for more, e.g. 20dp
            // becomes 16dp.
            mTextSize = min(dp2px(MAX_TEXT_SIZE), mTextSize)
            mTextColor = typedArray.getColor(R.styleable.NumberProgressBar_progress_text_color,
                DEFAULT_TEXT_COLOR)

            mReachedBarColor =
                typedArray.getColor(R.styleable.NumberProgressBar_progress_reached_color,
                    DEFAULT_REACHED_BAR_COLOR)
            mReachedProgressBarHeight = typedArray.getDimensionPixelSize(
                R.styleable.NumberProgressBar_progress_reached_bar_height,
                mReachedProgressBarHeight
            )

            mUnReachedBarColor =
                typedArray.getColor(R.styleable.NumberProgressBar_progress_unreached_color,
                    DEFAULT_UNREACHED_BAR_COLOR)
            mUnReachedProgressBarHeight = typedArray.getDimensionPixelSize(
                R.styleable.NumberProgressBar_progress_unreached_bar_height,
                mUnReachedProgressBarHeight
            )
            typedArray.recycle()

        }

        // Must run after the attributes are read, because the paints copy the field values and are
        // not updated later.
        initPaint()
    }

    private fun initPaint() {
        mReachedBarPaint.color = mReachedBarColor
        mReachedBarPaint.strokeWidth = mReachedProgressBarHeight.toFloat()

        mUnreachedBarPaint.color = mUnReachedBarColor
        mUnreachedBarPaint.strokeWidth = mUnReachedProgressBarHeight.toFloat()

        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize.toFloat()

        // The label background reuses the reached color so the label looks like the head of the
        // filled bar.
        mTextDrawablePaint.color = mReachedBarColor
    }

    /**
     * Converts dp to pixels and truncates toward zero, e.g. 14dp at density 1.5 gives 21px.
     */
    private fun dp2px(dpVal: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec size in every mode, so the bar fills whatever width the
        // parent offers.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = this.measureHeight(heightMeasureSpec)

        setMeasuredDimension(width, height)

        // Stored after setMeasuredDimension so onDraw can map progress onto the width between
        // paddings.
        mRealWidth = measuredWidth - paddingStart - paddingEnd

    }

    /**
     * Unless the height is EXACTLY given, uses the tallest of the two bars and the label plus
     * vertical padding; e.g. at density 2 that is max(12, 12, 40) + 8 + 8 = 56px, cut to 50 under
     * AT_MOST 50.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            var result = max(
                max(mReachedProgressBarHeight, mUnReachedProgressBarHeight),
                mTextDrawableHeight)
            result += paddingTop + paddingBottom
            if (mode == MeasureSpec.AT_MOST) {
                size = min(result, size)
            } else {
                size = result
            }
        }
        return size
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {

            it.save()
            // After this translation, y = 0 is the bar's centerline and x = 0 is the content
            // start, so every coordinate below is relative to that point.
            it.translate(paddingStart.toFloat(), (it.height / 2).toFloat()) // 将位置移动到画布中间

            // Draw reach bar
            val progressRate: Float = getProgress().toFloat() / getMax()
            // Example: mRealWidth 1000, progress 30, max 100 gives a 300px filled segment.
            val reachedBarLength =
                (mRealWidth * progressRate)

            // Draw text Drawable
            val text = mTextNumber
            val txtWidth = mTextPaint.measureText(text)
            val offsetY = (mTextPaint.descent() - mTextPaint.ascent()) / 2

            // Label is the text width plus 14dp, leaving 7dp of space on each side of the text.
            val textDrawableWidth = (txtWidth + dp2px(14)).toFloat()

            it.drawLine(0f, 0f, reachedBarLength, 0f, mReachedBarPaint)

            // Draw unreach bar
            val start = reachedBarLength + (textDrawableWidth / 2)
            it.drawLine(start,
                0f,
                mRealWidth.toFloat(),
                0f,
                mUnreachedBarPaint)

            var left = reachedBarLength - (textDrawableWidth / 2)
            var right = start

            // Near zero progress the label would stick out to the left; e.g. width 60 and reached
            // 20 give left -10, so the label is pinned to 0..60.
            if (left <= 0) {
                right = textDrawableWidth
                left = 0f
            }

            // Near full progress the label is pinned against the right end instead, spanning
            // mRealWidth minus its width to mRealWidth.
            if (start >= mRealWidth) {
                right = mRealWidth.toFloat()
                left = mRealWidth - textDrawableWidth
            }

            // Half the label height serves as both the vertical extent and the corner radius, so
            // the label ends are fully rounded.
            val y = (mTextDrawableHeight / 2).toFloat()
            it.drawRoundRect(left,
                y,
                right,
                0 - y,
                y,
                y,
                mTextDrawablePaint)

            // x centers the text in the label; the baseline is a quarter of the font's
            // ascent-to-descent height below the centerline.
            it.drawText(text,
                left + (textDrawableWidth - txtWidth) / 2,
                offsetY / 2,
                mTextPaint)


            it.restore()

        }
    }

    /**
     * Only stores the text; it appears at the next draw, which this method does not request.
     */
    fun setTextNumber(textNumber: String) {
        mTextNumber = textNumber
    }

    companion object {
        const val DEFAULT_TEXT_COLOR = Color.BLACK
        const val DEFAULT_TEXT_SIZE = 12
        const val DEFAULT_REACHED_BAR_COLOR = Color.YELLOW
        const val DEFAULT_UNREACHED_BAR_COLOR = Color.GRAY
        const val MAX_TEXT_SIZE = 16
    }


}
