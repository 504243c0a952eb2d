/*
 * Returns the host activity's default factory as a () -> ViewModelProvider.Factory, so ViewModels
 * are created exactly as the activity would create them.
 */
package com.fenvaro.template.editor.ui.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 提供属于Activity ViewModelStore的默认的ViewModel.Factory实例
 */
private class ActivityFactoryProviderFallback(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if the fragment is detached, so invoke only after attachment.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
