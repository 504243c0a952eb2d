/*
 * Mirrors the view model's processing state into the element editor's selection. NoSelectionState
 * clears it, a SelectedStickerKey selects that key, and any other state leaves the current
 * selection as it is.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelectionState
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import kotlinx.coroutines.flow.FlowCollector

class SelectionCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<MusicEffectViewModel.ProcessingState> {
    override suspend fun emit(value: MusicEffectViewModel.ProcessingState) {
        when {
            // NoSelectionState is matched by equality, not by type.
            value == NoSelectionState -> {
                fragment.binding.elementEditorView.setCurrentSelected(null)
            }

            value is SelectedStickerKey -> {
                fragment.binding.elementEditorView.setCurrentSelected(value.key)
            }
        }
    }
}
