/*
 * Turns a ViewModelStoreOwner producer into a function that returns that owner's ViewModelStore.
 */
package com.bratelix.hzy.ui.user.mine

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * The producer runs on each call, so the owner is looked up when the store is needed and not
     * when this object is built.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
