/*
 * Gives the host activity's view-model store, so view models fetched through it are shared by that
 * activity's fragments.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(
    val thisActivityViewModels: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
