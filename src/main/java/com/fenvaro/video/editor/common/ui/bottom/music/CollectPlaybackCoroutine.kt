/*
 * Collects every playback position from the editor controller into a PlaybackTimeCollector for the
 * fragment, suspending until that flow ends or is cancelled.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.video.editor.controller.EditorController

internal class CollectPlaybackCoroutine(
    private val editorController: EditorController,
    private val fragment: MusicRecordFragment
) {
    suspend fun invoke() {
        editorController.playbackPositions.collect(
            PlaybackTimeCollector(fragment)
        )
    }
}
