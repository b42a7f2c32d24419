/*
 * Dialog settings that FBaseDialog reads, reachable as public fields, as isX accessors, or through
 * chaining setters that return the same instance.
 */
package com.bratelix.core.widget.dialog

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 对话框配置，字段可直接赋值，也可链式设置
 */
class Options {
    /** 窗口背景透明 */
    @JvmField
    var transparent = false

    /** 返回键可关闭 */
    @JvmField
    var cancelable = true

    /** 点击外部可关闭 */
    @JvmField
    var cancelableOutside = true

    /** 布局，0 为默认布局（标题 + 取消/确定） */
    @JvmField
    @LayoutRes
    var layoutRes = 0

    /**
     * Passed straight to Window.setLayout, so it may be WRAP_CONTENT, MATCH_PARENT or a pixel
     * size.
     */
    @JvmField
    var dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    @JvmField
    var dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * For a property named isTransparent the default setter would be setTransparent(Boolean),
     * which clashes with the chaining method below, so both accessors are renamed.
     */
    var isTransparent: Boolean
        @JvmName("getIsTransparent") get() = transparent
        @JvmName("setIsTransparent") set(value) {
            transparent = value
        }

    var isCancelable: Boolean
        @JvmName("getIsCancelable") get() = cancelable
        @JvmName("setIsCancelable") set(value) {
            cancelable = value
        }

    var isCancelableOutside: Boolean
        @JvmName("getIsCancelableOutside") get() = cancelableOutside
        @JvmName("setIsCancelableOutside") set(value) {
            cancelableOutside = value
        }

    /**
     * Each chaining setter writes its field and returns this, as in
     * Options().setCancelable(false).setLayoutRes(r).
     */
    fun setTransparent(transparent: Boolean): Options = apply { this.transparent = transparent }

    fun setCancelable(cancelable: Boolean): Options = apply { this.cancelable = cancelable }

    fun setCancelableOutside(cancelableOutside: Boolean): Options = apply { this.cancelableOutside = cancelableOutside }

    fun setLayoutRes(@LayoutRes layoutRes: Int): Options = apply { this.layoutRes = layoutRes }
}
