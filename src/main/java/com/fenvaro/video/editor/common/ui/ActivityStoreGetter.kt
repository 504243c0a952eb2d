/*
 * Returns the host activity's ViewModelStore, looked up on each call, so the fragment must be
 * attached.
 */
package com.fenvaro.video.editor.common.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
