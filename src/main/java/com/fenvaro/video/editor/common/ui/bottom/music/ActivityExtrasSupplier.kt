/*
 * Returns creation extras from the optional producer, falling back to the activity's defaults.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasSupplier(
    val extrasProducer: (() -> CreationExtras?)?,
    val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws when the fragment has no attached activity.
        return extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
