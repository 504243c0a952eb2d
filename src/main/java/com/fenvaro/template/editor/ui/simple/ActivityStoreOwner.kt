/*
 * Used as a () -> ViewModelStore so that ViewModel lookups resolve against the activity's store.
 */
package com.fenvaro.template.editor.ui.simple

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 返回宿主Activity的ViewModelStore，使ViewModel在Activity范围内共享
 */
private class ActivityStoreOwner(val fragment: Fragment) : () -> ViewModelStore {
    /**
     * requireActivity throws when the fragment is not attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
