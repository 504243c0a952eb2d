/*
 * Casts each result of the wrapped producer to ViewModelStoreOwner, and a null or any other type
 * throws.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(
    val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
