/*
 * Download lifecycle events, each carrying its MusicModel; MusicAdapter applies them as payloads,
 * reading only Progress.progress.
 */
package com.fenvaro.template.editor.ui.simple.music

import com.fenvaro.template.editor.data.MusicModel

sealed interface DownloadEvent {
    data class Start(val musicModel: MusicModel) : DownloadEvent
    data class Progress(val musicModel: MusicModel, val progress: Int) : DownloadEvent
    data class Success(val musicModel: MusicModel, val savePath: String) : DownloadEvent
    data class Failed(val musicModel: MusicModel) : DownloadEvent
}
