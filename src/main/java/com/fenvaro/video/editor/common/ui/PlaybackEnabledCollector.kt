/*
 * Applies a playback-enabled flag to the fragment's controls. playbackBtn2's visibility and
 * playButton's enabled state always follow it, while playbackBtn follows it only when playback is
 * not Idle and navigation is at editor_resource.
 */
package com.fenvaro.video.editor.common.ui

import android.view.View
import androidx.navigation.fragment.findNavController
import com.fenvaro.video.editor.controller.PlaybackController
import kotlinx.coroutines.flow.FlowCollector

class PlaybackEnabledCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updatePlaybackButtons(value)
    }

    private fun updatePlaybackButtons(value: Boolean) {

        // In Idle, playbackBtn keeps whatever visibility it already had.
        when (fragment.playbackState) {
            PlaybackController.PlaybackState.Idle -> {
            }

            else -> {
                // With no current destination the id becomes 0, which fails the check below, so
                // playbackBtn is left unchanged.
                val resId = fragment.findNavController().currentDestination?.id ?: 0
                if (resId == R.id.editor_resource) {
                    fragment.binding.playbackBtn.visibility =
                        if (value) View.VISIBLE
                        else View.GONE
                }
            }
        }

        fragment.binding.playbackBtn2.visibility = if (value) View.VISIBLE else View.GONE

        fragment.binding.playButton.isEnabled = value

    }
}
