/*
 * Returns the view-model store of the lazily resolved owner, creating that owner on first access.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProducer(val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
