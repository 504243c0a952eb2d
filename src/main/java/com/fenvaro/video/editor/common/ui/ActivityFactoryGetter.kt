/*
 * Returns the host activity's default ViewModel factory. It is looked up on each call, so the
 * fragment must be attached by then.
 */
package com.fenvaro.video.editor.common.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
