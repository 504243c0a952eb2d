package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        // Calls the producer on every invocation, with no caching.
        return ownerProducer()
    }
}
