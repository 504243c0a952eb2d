/*
 * Supplies the host activity's ViewModelStore, so view models obtained through it are scoped to
 * the activity.
 */
package com.fenvaro.video.editor.common.ui.bottom

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
