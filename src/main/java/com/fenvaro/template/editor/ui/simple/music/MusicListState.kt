package com.fenvaro.template.editor.ui.simple.music

import com.fenvaro.template.editor.data.MusicModel

/** The online music list of the simple editor's music page, as [MusicDownloadViewModel] emits it. */
sealed interface MusicListState {
    data object Loading : MusicListState
    data class Loaded(val models: List<MusicModel>) : MusicListState
}
