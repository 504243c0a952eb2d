package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.EditorViewModel

/*
 * Editor-model calls of the filter and adjust panel under names the editor core does not have
 * (written for the panel; the first commit names them on its view model).
 */

/**
 * The panel is left or paused: the playback range it pinned to its clip is let go, and the preview
 * is drawn again at the playhead (with the clip's current look).
 */
fun EditorViewModel.refreshPreview() {
    pinPaybackTimeRange(null)
    seekTo(playbackController.currentPosition)
}
