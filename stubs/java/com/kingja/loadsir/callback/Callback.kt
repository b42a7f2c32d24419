/*
 * Stand-in for LoadSir's Callback (com.kingja.loadsir is not served): a state whose layout
 * LoadService swaps in over the registered view.
 */
package com.kingja.loadsir.callback

import android.view.View

abstract class Callback {

    /** 状态布局 */
    abstract fun onCreateView(): Int

    fun interface OnReloadListener {
        fun onReload(v: View?)
    }
}
