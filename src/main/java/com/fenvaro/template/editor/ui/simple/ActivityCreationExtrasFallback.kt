/*
 * Supplies the CreationExtras for a ViewModel lookup as a function object, usable wherever a () ->
 * CreationExtras lambda is expected.
 */
package com.fenvaro.template.editor.ui.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 优先返回extrasProducer提供的CreationExtras，为空时使用宿主Activity的默认CreationExtras
 */
private class ActivityCreationExtrasFallback(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * requireActivity throws when the fragment has no host activity, so call this only while the
     * fragment is attached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
