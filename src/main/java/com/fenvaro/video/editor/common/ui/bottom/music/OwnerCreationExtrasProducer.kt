/*
 * Picks creation extras in order: the optional producer's result, then the owner's defaults if it
 * has a default factory, and finally CreationExtras.Empty.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtrasProducer(
    val extrasProducer: (() -> Any?)?,
    val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
         // Reading ownerDelegate.value initializes the lazy owner.
         return extrasProducer?.invoke() as CreationExtras? ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
