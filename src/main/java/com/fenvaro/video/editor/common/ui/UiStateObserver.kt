/*
 * Collects the view model's uiState and applies the same selection rules as SelectionCollector.
 * NoSelectionState clears the element editor's selection, a SelectedStickerKey selects its key,
 * and other values are ignored.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.NoSelectionState
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey

suspend fun MusicEffectViewModel.UiStateObserver(fragment: VideoEditorFragment) {
    uiState.collect {
        when {
            it == NoSelectionState -> {
                fragment.binding.elementEditorView.setCurrentSelected(null)
            }

            it is SelectedStickerKey -> {
                fragment.binding.elementEditorView.setCurrentSelected(it.key)
            }
        }
    }
}
