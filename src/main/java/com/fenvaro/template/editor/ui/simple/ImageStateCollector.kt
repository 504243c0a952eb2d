/*
 * Keeps the fragment's play button image in step with playback: a paused state shows the play
 * icon, a playing state shows the pause icon, and a completed state seeks playback back to 0
 * without changing the icon.
 */
package com.fenvaro.template.editor.ui.simple

import com.bumptech.glide.Glide
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import kotlinx.coroutines.flow.FlowCollector
import resources.Icons

internal class ImageStateCollector(private val fragment: SimpleTemplateFragment) : FlowCollector<TemplateEditorViewModel.PlayState> {
    override suspend fun emit(value: TemplateEditorViewModel.PlayState) {
        // Glide.with(fragment) ties each icon load to the fragment's lifecycle, so loads still
        // pending are dropped when the fragment is destroyed.
        when (value) {
            is TemplateEditorViewModel.PlayState.PausedState -> Glide.with(fragment)
                .load(
                    Icons.playIcon
                ).into(fragment.requireBinding().imageView)

            is TemplateEditorViewModel.PlayState.CompletedState -> fragment.editViewModel.seekTo(0)

            is TemplateEditorViewModel.PlayState.PlayingState -> Glide.with(fragment)
                .load(
                    Icons.pauseIcon
                ).into(fragment.requireBinding().imageView)
        }
    }
}
