package com.fenvaro.video.editor.common.ui.viewmodels

/**
 * The picture-in-picture panel's selection states on the shared MusicEffectViewModel.uiState
 * (written for the panel; the first commit names them but does not hold them): nothing is selected,
 * or the selection was just cleared by the user.
 */
data object NothingSelected : MusicEffectViewModel.UiState

data object ClearSelection : MusicEffectViewModel.UiState
