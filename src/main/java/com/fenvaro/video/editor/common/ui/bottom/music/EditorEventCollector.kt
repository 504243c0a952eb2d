/*
 * Copies each emitted playback state into the fragment's playbackState field, overwriting the
 * previous value with no filtering.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.video.editor.controller.PlaybackController
import kotlinx.coroutines.flow.FlowCollector

internal class EditorEventCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<PlaybackController.PlaybackState> {
    override suspend fun emit(value: PlaybackController.PlaybackState) {
        handleEditorEvent(value)
    }

    private fun handleEditorEvent(state: PlaybackController.PlaybackState) {
        // The latest state wins, and earlier emissions are not kept.
        fragment.playbackState = state
    }
}
