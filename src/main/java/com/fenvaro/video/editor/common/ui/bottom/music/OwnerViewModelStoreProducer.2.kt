package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(
    private val owner: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Reading value resolves the lazy owner on first use.
        return owner.value.viewModelStore
    }
}
