package com.fenvaro.video.editor.common.ui.viewmodels

import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems

/** The effects list of EffectViewModel: loading, or the effect groups with their effects. */
sealed interface EffectUiState {
    object Loading : EffectUiState
    data class Success(val groups: List<CoEffectGroupWithItems>) : EffectUiState
}
