/*
 * Reacts to each playback state by updating the fragment. It toggles the first playback button
 * only while the editor destination is current, and marks the second button selected whenever
 * playback is not idle.
 */
package com.fenvaro.video.editor.common.ui

import androidx.core.view.isVisible
import com.fenvaro.video.editor.controller.PlaybackController
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateCollector(private val fragment: VideoEditorFragment) : FlowCollector<PlaybackController.PlaybackState> {

    override suspend fun emit(value: PlaybackController.PlaybackState) {
        collectPlaybackState(value)
    }

    private suspend fun collectPlaybackState(state: PlaybackController.PlaybackState) {
        fragment.updatePlaybackState(state)
        val isIdle = state is PlaybackController.PlaybackState.Idle

        // The first playback button is only toggled on this destination.
        if (fragment.navController.currentDestination?.id == EditorUiIds.editorDestinationId) {
            // The first button shows only when the second is hidden and the state is not Idle, so
            // Idle hides it, and so does a visible second button.
            fragment.binding.playbackBtn.isVisible =
                !(fragment.binding.playbackBtn2.isVisible || isIdle)
        }

        fragment.binding.playbackBtn2.isSelected = !isIdle
    }
}
