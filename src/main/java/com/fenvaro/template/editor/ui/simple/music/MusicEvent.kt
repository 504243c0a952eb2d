package com.fenvaro.template.editor.ui.simple.music

import com.fenvaro.template.editor.data.MusicModel

/** One online track's download, as [MusicDownloadViewModel] reports it to the music page. */
sealed interface MusicEvent {
    data class DownloadStarted(val model: MusicModel) : MusicEvent
    data class ModelUpdated(val model: MusicModel, val progress: Int) : MusicEvent
    data class DownloadCompleted(val model: MusicModel, val path: String) : MusicEvent
    data class DownloadFailed(val model: MusicModel) : MusicEvent
}
