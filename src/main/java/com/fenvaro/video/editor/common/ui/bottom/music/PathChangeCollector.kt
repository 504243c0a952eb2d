/*
 * Receives path updates and pauses the editor player when the path becomes null; any non-null path
 * is ignored.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import kotlinx.coroutines.flow.FlowCollector

class PathChangeCollector (
    private val fragment: MusicRecordFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        handlePathChange(value)
    }

    private suspend fun handlePathChange(path: String?) {
        if (path != null) return
        // Checking isPlaying first means pause is only called on a running player.
        if (fragment.editorController.player.isPlaying) {
            fragment.editorController.player.pause()
        }
    }
}
