/*
 * Hands back the host activity's default view-model factory, read on each call rather than
 * captured at construction.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactorySupplier(
    val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
