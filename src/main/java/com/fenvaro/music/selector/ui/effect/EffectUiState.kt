/*
 * Search state: Loading before any search, then Result holding the query and its matching effects.
 */
package com.fenvaro.music.selector.ui.effect

import com.fenvaro.music.selector.data.EffectOnline

interface EffectUiState {
    data object Loading : EffectUiState
    data class Result(val title: String, val effects: List<EffectOnline>) : EffectUiState
}
