/*
 * Supplies the CreationExtras for a ViewModel lookup as a function object, so it can be passed
 * wherever a () -> CreationExtras lambda is expected.
 */
package com.fenvaro.template.editor.ui.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 优先返回extrasProducer提供的CreationExtras，为空时使用宿主Activity的默认CreationExtras
 */
private class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * requireActivity throws if the fragment is not attached, so this must be invoked only after
     * attachment.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
