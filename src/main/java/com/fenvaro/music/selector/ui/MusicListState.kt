/*
 * Two list states: still loading, or loaded with the item list.
 */
package com.fenvaro.music.selector.ui

import com.fenvaro.music.selector.data.MusicItem

sealed interface MusicListState {
    data object Loading : MusicListState
    data class Success(val musicItems: List<MusicItem>) : MusicListState
}
