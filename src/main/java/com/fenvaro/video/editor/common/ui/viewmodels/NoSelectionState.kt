package com.fenvaro.video.editor.common.ui.viewmodels

/**
 * Nothing is selected (written: the sticker/text panel emits it when its timeline drops the
 * selection; the editor screen then clears the selection over the preview). It is both a
 * ProcessingState (MusicEffectViewModel.state) and a UiState (uiState), as the screen's collectors
 * match it on both flows.
 */
data object NoSelectionState : MusicEffectViewModel.ProcessingState, MusicEffectViewModel.UiState
