/*
 * Stand-in for LoadSir's LoadSir (com.kingja.loadsir is not served): keeps the callbacks the
 * application registers and wraps target views in a LoadService.
 */
package com.kingja.loadsir.core

import android.view.View
import com.kingja.loadsir.callback.Callback

class LoadSir private constructor(
    internal val callbacks: List<Callback>,
    internal val defaultCallback: Class<out Callback>?
) {

    /**
     * Only a View target works here, since any other object fails the cast, unlike LoadSir, which
     * also accepts an Activity or Fragment target.
     */
    fun register(target: Any, listener: Callback.OnReloadListener? = null): LoadService<Any> =
        LoadService(target as View, this, listener)

    class Builder {
        private val callbacks = mutableListOf<Callback>()
        private var defaultCallback: Class<out Callback>? = null

        fun addCallback(callback: Callback): Builder = apply { callbacks.add(callback) }

        fun setDefaultCallback(callback: Class<out Callback>): Builder = apply { defaultCallback = callback }

        fun commit() {
            default = LoadSir(callbacks.toList(), defaultCallback)
        }
    }

    companion object {
        private var default = LoadSir(emptyList(), null)

        @JvmStatic
        fun beginBuilder(): Builder = Builder()

        @JvmStatic
        fun getDefault(): LoadSir = default
    }
}
