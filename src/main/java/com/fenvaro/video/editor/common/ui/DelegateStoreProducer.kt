/*
 * Returns the ViewModelStore of a lazily resolved owner, and the first call resolves the lazy
 * value.
 */
package com.fenvaro.video.editor.common.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DelegateStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
