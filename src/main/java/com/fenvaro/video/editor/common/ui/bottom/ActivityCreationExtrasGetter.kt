/*
 * Supplies CreationExtras for a view model: the given producer's result if one was passed,
 * otherwise the host activity's default extras.
 */
package com.fenvaro.video.editor.common.ui.bottom

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
