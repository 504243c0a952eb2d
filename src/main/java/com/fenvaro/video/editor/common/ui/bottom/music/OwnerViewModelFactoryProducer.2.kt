package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactoryProducer (
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = owner.value
        // Uses the owner's default factory if it has one. Otherwise it falls back to the
        // fragment's default factory.
        val factory = if (owner is HasDefaultViewModelProviderFactory){
            owner.defaultViewModelProviderFactory
        }else{
            fragment.defaultViewModelProviderFactory
        }
        return factory
    }
}
