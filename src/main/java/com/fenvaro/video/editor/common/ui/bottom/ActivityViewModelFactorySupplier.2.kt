package com.fenvaro.video.editor.common.ui.bottom

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactorySupplier(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached to an activity.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
