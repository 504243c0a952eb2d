/*
 * Returns the host activity's view-model store on each call, and requireActivity throws while the
 * fragment is detached.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreSupplier(
    val thisActivityViewModels: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
