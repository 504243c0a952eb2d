package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Caller extras come first. An owner without a default factory gets CreationExtras.Empty.
        return extrasProducer?.invoke() ?: owner.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                return@let owner.defaultViewModelCreationExtras
            } else {
                return@let CreationExtras.Empty
            }
        }
    }
}
