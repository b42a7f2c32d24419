/*
 * Stand-in for LoadSir's LoadService (com.kingja.loadsir is not served): register puts the target
 * view in a frame at its place in the parent (as a pull-to-refresh layout's content when the parent
 * is one); showCallback lays the state's layout over it, showSuccess removes it again. A tap on a
 * state layout calls the reload listener.
 */
package com.kingja.loadsir.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback
import com.scwang.smart.refresh.layout.api.RefreshLayout

class LoadService<T>(
    private val target: View,
    private val loadSir: LoadSir,
    private val listener: Callback.OnReloadListener?
) {
    /** 包裹目标视图的容器 */
    val loadLayout = FrameLayout(target.context)

    /** 当前显示的状态，null 为目标视图本身 */
    var currentCallback: Class<out Callback>? = null
        private set

    private var stateView: View? = null

    init {
        (target.parent as? ViewGroup)?.let { parent ->
            val index = parent.indexOfChild(target)
            val params = target.layoutParams
            parent.removeView(target)
            if (parent is RefreshLayout) parent.setRefreshContent(loadLayout) else parent.addView(loadLayout, index, params)
        }
        loadLayout.addView(target, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadSir.defaultCallback?.let { showCallback(it) }
    }

    fun showCallback(callback: Class<out Callback>) {
        val state = loadSir.callbacks.firstOrNull { it.javaClass == callback } ?: return
        stateView?.let { loadLayout.removeView(it) }
        stateView = LayoutInflater.from(target.context).inflate(state.onCreateView(), loadLayout, false).apply {
            isClickable = true
            setOnClickListener { v -> listener?.onReload(v) }
        }
        loadLayout.addView(stateView)
        target.visibility = View.INVISIBLE
        currentCallback = callback
    }

    fun showSuccess() {
        stateView?.let { loadLayout.removeView(it) }
        stateView = null
        target.visibility = View.VISIBLE
        currentCallback = null
    }
}
