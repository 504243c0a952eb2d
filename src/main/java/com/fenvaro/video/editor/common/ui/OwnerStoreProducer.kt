/*
 * Wraps an owner producer and calls it again on each invoke instead of caching its result.
 */
package com.fenvaro.video.editor.common.ui

import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
