/*
 * Supplies ViewModel creation extras: the given producer's result when one exists, otherwise the
 * host activity's default extras.
 */
package com.fenvaro.video.editor.common.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity is reached only when no producer was given, and requireActivity throws if the
     * fragment has no activity.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
