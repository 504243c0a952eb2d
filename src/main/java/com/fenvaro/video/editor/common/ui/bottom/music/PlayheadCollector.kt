/*
 * On every playhead emission, clears any active timeline overlay and tells the fragment, ignoring
 * the position value itself.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import kotlinx.coroutines.flow.FlowCollector

internal class PlayheadCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        handlePlayhead(value)
    }

    private suspend fun handlePlayhead(position: Long) {
        // The null check keeps repeated emissions from re-notifying the fragment.
        if(fragment.binding.timelineSeekbar.activeTimeLineOverlay!=null) {
            fragment.binding.timelineSeekbar.setActiveTimeLineOverlay(null)
            fragment.onActiveTimeLineOverlayChanged(null)
        }
    }
}
