/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a GIF above a colored background,
 * with a title line. At construction, init inflates the layout, applies the background and title
 * colors and starts Glide loading the GIF. Afterwards only onStateChanged does work, swapping the
 * title text as the refresh layout changes state.
 */
package com.bratelix.hzy.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bratelix.core.ext.getCompatColor
import com.bratelix.hzy.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * gifDrawableRes has no default, so every caller must supply it. bgColor and titleColor are color
 * resource IDs, resolved later through getCompatColor.
 */
class CommonRefreshHeader @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val bgColor: Int = R.color.transparent,
    private val gifDrawableRes: Int,
    private val titleColor: Int = R.color.white
) : FrameLayout(context, set, defStyleAttr), RefreshHeader {

    /**
     * Translate makes the header slide in with the content as it is pulled.
     */
    override fun getSpinnerStyle() = SpinnerStyle.Translate

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) = Unit

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) = Unit

    /**
     * The returned value is the delay in milliseconds before the header retracts, so 0 closes it
     * at once.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean) = 0

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun isSupportHorizontalDrag() = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) = Unit

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState) {
            // Idle shares the pull-down prompt, so the title resets once the header retracts.
            // Unlisted states, such as the finish state, keep the last text.
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                findViewById<TextView>(R.id.refreshHeaderTitle).text = "下拉刷新"
            }
            RefreshState.ReleaseToRefresh -> {
                findViewById<TextView>(R.id.refreshHeaderTitle).text = "释放立即刷新"
            }
            RefreshState.Refreshing -> {
                findViewById<TextView>(R.id.refreshHeaderTitle).text = "正在刷新"
            }
            else -> {
            }
        }
    }
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) = Unit
    override fun getView() = this
    override fun setPrimaryColors(vararg colors: Int) = Unit

    private fun initView() {
        // With attachToRoot true, the views go straight into this FrameLayout. This has to run
        // before the findViewById lookups below, which would return null otherwise.
        LayoutInflater.from(context).inflate(R.layout.layout_common_refresh_header, this, true)
        background = ColorDrawable(context.getCompatColor(bgColor))
        findViewById<TextView>(R.id.refreshHeaderTitle).setTextColor(context.getCompatColor(titleColor))
        findViewById<ImageView>(R.id.refreshHeaderImage).run {
            // 使用Glide加载gif
            Glide.with(context).asGif().load(gifDrawableRes).into(this)
        }
    }

    /**
     * Constructor properties are assigned before init runs, so initView can read them.
     */
    init {
        initView()
    }
}
