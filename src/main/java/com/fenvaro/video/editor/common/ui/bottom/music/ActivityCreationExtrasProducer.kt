/*
 * Yields creation extras from the optional producer, or else the host activity's defaults.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProducer(
    val extrasProducer: (() -> CreationExtras?)?,
    val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null result from the producer also falls back, and requireActivity throws if the
        // fragment is detached.
        return extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
