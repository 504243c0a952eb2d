package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer (
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Uses the activity's default factory, and throws when the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
