/*
 * Returns the host activity's default view-model factory, looked up at call time.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(
    val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws via requireActivity if the fragment is detached.
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
